/*
 * Stand-in for sickworm.com.misportsconnectview.SportsData of MISportsConnectView (not served by the
 * registry): the numbers the MISportsConnectView shows; progress is the ring's share in percent.
 */
package sickworm.com.misportsconnectview;

public class SportsData {
    public int step;
    public float distance;
    public int calories;
    public int progress;

    public SportsData() {
    }
}
