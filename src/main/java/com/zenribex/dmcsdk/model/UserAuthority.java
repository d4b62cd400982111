package com.zenribex.dmcsdk.model;

/**
 * What a new user may use: samba, the web pages and the public space.
 */
public class UserAuthority {
    public boolean samba;
    public boolean web;
    public boolean publicSpace;

    public UserAuthority(boolean samba, boolean web, boolean publicSpace) {
        this.samba = samba;
        this.web = web;
        this.publicSpace = publicSpace;
    }
}
