package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.ImagePagerActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.ImageViewPager;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 39: the image viewer pages through the device's pictures, marks one a favorite and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private final AppDriver app = new AppDriver();

    private DMFile picture(String path) throws Exception {
        File file = app.host.file(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DMFile dmFile = new DMFile(file.getName(), path, false, file.length(), file.lastModified());
        dmFile.mLocation = 1;
        dmFile.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(dmFile.mPath));
        return dmFile;
    }

    @Test
    public void pagesMarksAndDeletesDevicePictures() throws Exception {
        MainActivity main = app.loginLan();
        List<DMFile> pictures = new ArrayList<>();
        pictures.add(picture("/public/pics/a.png"));
        pictures.add(picture("/public/pics/b.png"));
        FileOperationHelper.getInstance().openPicture(main, pictures, 0);
        app.until(() -> app.activity() instanceof ImagePagerActivity, 5000).idle();
        assertEquals("a.png(1/2)", app.text(R.id.tvImageName));

        ((ImageViewPager) app.view(R.id.pager)).setCurrentItem(1);
        app.idle();
        assertEquals("b.png(2/2)", app.text(R.id.tvImageName));
        app.click(R.id.tv_favorite);
        assertTrue(pictures.get(1).isFavorite);
        assertEquals("取消收藏", app.text(R.id.tv_favorite));

        app.click(R.id.iv_delete).click(R.id.tv_btn_comfirm);
        app.until(() -> pictures.size() == 1, 5000);
        assertEquals("a.png(1/1)", app.text(R.id.tvImageName));
        assertFalse(app.host.file("/public/pics/b.png").exists());
    }
}
