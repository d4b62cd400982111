/*
 * Bus event with tag 111 that carries one DMFile, set at construction and readable through
 * getPhoto.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class EvenAlbumPoPEvent implements IBus.IEvent {
    /**
     * Package-private with no setter, so only classes in this package can change it after
     * construction.
     */
    DMFile photo;

    public EvenAlbumPoPEvent(DMFile photo) {
        this.photo = photo;
    }

    public DMFile getPhoto() {
        return photo;
    }

    @Override
    public int getTag() {
        return 111;
    }
}
