/*
 * Bus event with tag 0 that carries a DMFile path and a voice flag. Both are set at construction
 * and can be replaced through setters.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class SearchEvent implements IBus.IEvent {
    private DMFile path;
    private boolean voice;

    public SearchEvent(DMFile path, boolean voice) {
        this.path = path;
        this.voice = voice;
    }

    public DMFile getPath() {
        return path;
    }

    public void setPath(DMFile path) {
        this.path = path;
    }

    /**
     * Follows the boolean getter naming, so the voice field has no getVoice.
     */
    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
