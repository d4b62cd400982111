/*
 * Checks that DMFileTypeUtil.getFileCategoryTypeByName takes the category from a name's last
 * extension, whatever its case, and gives the other category when the name has no extension or is
 * null.
 */
package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The file-type rules that browsing by category and opening a file rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCategoryTest {

    @Test
    public void categoryComesFromTheLastExtensionInAnyCase() {
        assertEquals(DMFileCategoryType.E_VIDEO_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("/a/Movie.MKV"));
        // Only the part after the last dot counts: "x.tar.jpg" is a picture and the "tar" part is
        // ignored.
        assertEquals(DMFileCategoryType.E_PICTURE_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("x.tar.jpg"));
        // A dot in a directory name is no extension: the file itself has none, so it falls to the
        // other category.
        assertEquals(DMFileCategoryType.E_OTHER_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("/a.b/file"));
        assertEquals(DMFileCategoryType.E_OTHER_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName(null));
    }

    @Test
    public void firstMatchingCategoryWinsForSharedExtensions() {
        assertEquals(DMFileCategoryType.E_VIDEO_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("clip.ts"));
        assertEquals(DMFileCategoryType.E_TORRENT_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("a.TORRENT"));
    }
}
