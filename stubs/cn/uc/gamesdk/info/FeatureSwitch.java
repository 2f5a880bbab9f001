// Stand-in for the UC game SDK: two switches of the SDK's features.
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    public final boolean first;
    public final boolean second;

    public FeatureSwitch(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
