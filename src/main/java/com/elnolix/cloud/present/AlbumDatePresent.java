/*
 * Empty presenter that only types the MVP base to the album date fragment.
 */
package com.elnolix.cloud.present;

import com.elnolix.cloud.ui.fragment.AlbumDateFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

public class AlbumDatePresent extends SPresent<AlbumDateFragment> {
}
