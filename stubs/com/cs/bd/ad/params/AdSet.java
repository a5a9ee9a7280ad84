package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's set of ad types a load may return.
 */
public class AdSet {
    private final List<AdType> adTypes;

    private AdSet(List<AdType> adTypes) {
        this.adTypes = Collections.unmodifiableList(adTypes);
    }

    public static class Builder {
        private final List<AdType> adTypes = new ArrayList<>();

        public Builder add(AdType adType) {
            adTypes.add(adType);
            return this;
        }

        public AdSet build() {
            return new AdSet(new ArrayList<>(adTypes));
        }
    }

    /** One ad source type. */
    public static class AdType {
        public final int adSourceType;

        public AdType(int adSourceType) {
            this.adSourceType = adSourceType;
        }
    }
}
