// Stands in for com.app.hubert.guide.model.HighlightOptions (NewbieGuide).
package com.app.hubert.guide.model;

/**
 * Extras of one highlight: the guide layout placed next to it.
 */
public class HighlightOptions {
    final RelativeGuide relativeGuide;

    private HighlightOptions(RelativeGuide relativeGuide) {
        this.relativeGuide = relativeGuide;
    }

    public static class Builder {
        private RelativeGuide relativeGuide;

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            this.relativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(relativeGuide);
        }
    }
}
