package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.ImagePagerActivity;
import com.elnolix.cloud.ui.widget.ImageViewPager;
import com.zenribex.dmcsdk.model.DMFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 39: the image viewer pages through the pictures it is opened on and deletes the one shown. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private static DMFile picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DMFile dmFile = new DMFile(name, file.getPath(), false, file.length(), file.lastModified());
        dmFile.mLocation = 0;
        return dmFile;
    }

    @Test
    public void pagesThroughDownloadedPicturesAndDeletesOne() throws Exception {
        Start.launcher();
        List<DMFile> pictures = new ArrayList<>();
        pictures.add(picture("a.png"));
        pictures.add(picture("b.png"));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FileOperationHelper.getInstance().openDownloadPicture(list, pictures, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();

        TextView name = viewer.findViewById(R.id.tvImageName);
        assertEquals("a.png(1/2)", name.getText().toString());
        // Pictures on the phone are not downloaded again.
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_download).getVisibility());
        ((ImageViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        Start.await(() -> name.getText().toString().startsWith("b.png"));
        assertEquals("b.png(2/2)", name.getText().toString());

        viewer.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_btn_comfirm).performClick();
        Start.await(() -> pictures.size() == 1);
        assertEquals("a.png(1/1)", name.getText().toString());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.png").exists());
    }
}
