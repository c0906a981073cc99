/*
 * Holds one permission name string as a constant for code to reference.
 */
package avanza.rewardsnow;

public final class Manifest {

  public static final class permission {

    public static final String MAPS_RECEIVE = "avanza.rewardsnow.permission.MAPS_RECEIVE";
  }
}
