package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import embroidery.butta.designs.dst.DSTColors;
import embroidery.butta.designs.dst.DSTDecoder;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.dst.Stitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class DstRulesTest {

    /**
     * A 512-byte header, then seven records (balanced-ternary bits as the DST format lays them out):
     * every x weight +1+3+9+27+81 (normal), every y weight up (jump), every x weight down (stop),
     * every x and y weight down (normal), x+1 y-1 (normal), an unknown kind, the end record.
     * Absolute stitches: (121,0) (121,121) (0,121) (-121,0) (-120,-1) (-120,-1) (-120,-1).
     */
    private static byte[] design() throws Exception {
        StringBuilder header = new StringBuilder("LA:test            \rST:      7\rCO:  2\r+X:  121\r-X:  121\r"
                + "+Y:  121\r-Y:    1\rAX:+    0\rAY:+    0\rMX:+    0\rMY:+    0\rPD:******\r\u001a");
        // Pad with spaces to exactly 512 bytes, so the first record starts at byte 512, where the
        // decoder expects it.
        while (header.length() < 512) {
            header.append(' ');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.toString().getBytes("ISO-8859-1"));
        int[] records = {0x05, 0x05, 0x07, 0xA0, 0xA0, 0xA3, 0x0A, 0x0A, 0xCB, 0x5A, 0x5A, 0x1B,
                0x41, 0x00, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0xF3};
        for (int b : records) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void decoderTurnsRecordsIntoAbsoluteStitchesFlagsAndBounds() throws Exception {
        File file = File.createTempFile("design", ".DST");
        Files.write(file.toPath(), design());
        DSTDecoder decoder = new DSTDecoder();
        List<Stitch> stitches = decoder.Read(file.getPath());

        // Each triple is x, y and flags: 0 normal, 2 jump, 3 stop, 1 unknown, 4 end. Positions are
        // running sums: 1+3+9+27+81 = 121, then 121-121 = 0, then -120 = -121+1.
        int[][] expected = {{121, 0, 0}, {121, 121, 2}, {0, 121, 3}, {-121, 0, 0}, {-120, -1, 0},
                {-120, -1, 1}, {-120, -1, 4}};
        assertEquals(expected.length, stitches.size());
        for (int i = 0; i < expected.length; i++) {
            Stitch s = stitches.get(i);
            // One string per stitch, so a failure shows x, y and kind side by side.
            assertEquals("stitch " + i, expected[i][0] + "," + expected[i][1] + " kind " + expected[i][2],
                    s.xx + "," + s.yy + " kind " + s.flags);
        }
        // The bounds take in every stitch, jumps and stops too, and the last moves bring smally
        // down to -1.
        assertEquals(121, decoder.largex);
        assertEquals(-121, decoder.smallx);
        assertEquals(121, decoder.largey);
        assertEquals(-1, decoder.smally);
        // A missing file gives null instead of an exception.
        assertNull(decoder.Read(new File(file.getParentFile(), "missing.DST").getPath()));
        file.delete();
    }

    @Test
    public void viewerReadsHeaderScalesToTheViewAndReportsColourGroupsOnce() throws Exception {
        DSTViewer viewer = new DSTViewer(RuntimeEnvironment.getApplication(), null);
        List<ArrayList<DSTColors>> heard = new ArrayList<>();
        viewer.setDSTRenderingListener(heard::add);
        viewer.setBytes(design());

        FileInfo info = viewer.getfileinfo();
        assertEquals("test", info.Name.trim());
        assertEquals("7", info.Stiches.trim());
        assertEquals("2", info.Colors.trim());
        assertEquals(242, info.Width);   // +X plus -X
        assertEquals(122, info.Length);  // +Y plus -Y

        // Design 242 x 122 in a 484 x 400 view: the width ratio 2 is the smaller, so it is the scale.
        viewer.layout(0, 0, 484, 400);
        // 484/242 = 2 and 400/122 ≈ 3.28, so the scale is 2.
        assertEquals(2f, viewer.scale, 0f);
        Canvas screen = new Canvas(Bitmap.createBitmap(484, 400, Bitmap.Config.ARGB_8888));
        viewer.draw(screen);
        // The rendered bitmap is what the view itself shows.
        assertTrue(shadowOf(screen).getDescription().contains(shadowOf(viewer.getBitmap()).getDescription()));

        // Jump and stop stitches draw nothing; points are centred on the view, scaled and Y-flipped.
        ShadowCanvas drawn = shadowOf(viewer.canvas);
        assertEquals(5, drawn.getLinePaintHistoryCount());
        // The view centre x 242 plus 121*2 gives 484.
        assertEquals(484f, drawn.getDrawnLine(0).stopX, 0f);   // x 121 at the right edge
        assertEquals(320f, drawn.getDrawnLine(0).stopY, 0f);   // y 0 below the centre line y 60
        assertEquals(484f, drawn.getDrawnLine(1).startX, 0f);  // from where the jump (121,121) left the pen
        assertEquals(78f, drawn.getDrawnLine(1).startY, 0f);
        assertEquals(0f, drawn.getDrawnLine(1).stopX, 0f);     // x -121 at the left edge

        // Two groups: red for the stitches up to and with the stop, a new colour for the rest.
        assertEquals(1, heard.size());
        ArrayList<DSTColors> colours = heard.get(0);
        assertEquals(2, colours.size());
        DSTColors first = colours.get(0);
        assertEquals("255,0,0", first.getRed() + "," + first.getGreen() + "," + first.getBlue());
        // The first group holds the normal, jump and stop stitches. The stop ends it.
        assertEquals(3, first.getStitchCount());
        assertEquals(4, colours.get(1).getStitchCount());

        // A second draw of the same design must not call the listener again.
        viewer.draw(new Canvas(Bitmap.createBitmap(484, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(1, heard.size());

        // A wide, low view: the height ratio 1 is now the smaller.
        viewer.layout(0, 0, 726, 122);
        // 726/242 = 3 and 122/122 = 1, so the scale is 1.
        assertEquals(1f, viewer.scale, 0f);
    }
}
