/*
 * Stand-in for the TorneRel ads mediation (com.tornerel.ads.mediation.nativead.mediaview): 
 * InlineCarouselCardState, the play state of a card's video (handed ads have none).
 */
package com.tornerel.ads.mediation.nativead.mediaview;

public class InlineCarouselCardState {
}
