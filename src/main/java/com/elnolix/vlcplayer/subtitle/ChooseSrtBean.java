package com.elnolix.vlcplayer.subtitle;

/**
 * A subtitle file offered for the playing video: its shown name and the path or URL it is read
 * from.
 */
public class ChooseSrtBean {
    public String name;
    public String path;

    public ChooseSrtBean(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
