/*
 * Renders an embroidery stitch design into an off-screen bitmap and shows it in a custom View.
 * setBytes parses the raw bytes through DSTDecoder into the stitch list and the design's extent
 * and centre; onLayout then sizes the bitmap and picks the scale and view centre; onDraw clears
 * the bitmap and calls redraw, which walks the stitches, drawing lines, moving the pen on jumps
 * and changing colour on stops. Colours come either from a caller's list set by setColorList or
 * from random colours generated per stop, and the per-colour stitch counts go once to the
 * DSTRenderingListener.
 */
package embroidery.butta.designs.dst;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Random;

import unnamed.DesignDownloader;

public class DSTViewer
  extends View
{
  public Bitmap bitmap;
  public Canvas canvas;
  /**
   * Colour per thread segment, index 0 for the first; redraw replaces it with a fresh list
   * starting with red unless colorsFromList is true.
   */
  public ArrayList<DSTColors> colors;
  /**
   * Previous pen position, already scaled and relative to the view centre; drawStitch draws from
   * here and JUMP entries move it without drawing.
   */
  public float lastX;
  public float lastY;
  public Paint linePaint;
  public DSTDecoder parser;
  public DSTRenderingListener renderingListener;
  public ArrayList<Stitch> stitches;

  public DSTViewer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.parser = new DSTDecoder();
    this.colors = new ArrayList();
    this.colors.add(new DSTColors(255, 0, 0));
    this.stitches = new ArrayList();
  }

  public static Paint createPaint(int color, Paint.Style style)
  {
    Paint localPaint = new Paint();
    localPaint.setAntiAlias(true);
    localPaint.setDither(true);
    localPaint.setColor(color);
    localPaint.setStyle(style);
    return localPaint;
  }

  public float computeScale(float viewWidth, float viewHeight, float designWidth, float designHeight)
  {
    // Takes the smaller of the two ratios so the whole design fits both ways: a 1000 by 500 view
    // and a 200 by 200 design give 5 and 2.5, so 2.5.
    if (viewWidth / designWidth <= viewHeight / designHeight)
      return viewWidth / designWidth;
    return viewHeight / designHeight;
  }

  public void drawStitch(float x, float y, Canvas canvas)
  {
    // Both ends are offset by the view centre, so stitch coordinates are relative to the middle of
    // the bitmap.
    canvas.drawLine(this.centerX + this.lastX, this.centerY + this.lastY, x + this.centerX, y + this.centerY, this.linePaint);
    this.lastX = x;
    this.lastY = y;
  }

  public int addRandomColor() {
    Random rand = new Random();
    int r = rand.nextInt(255);
    int g = rand.nextInt(255);
    int b = rand.nextInt(255);
    // Appends on every call, so during redraw the list grows by one entry per STOP and
    // colors.get(j) stays matched to the segment index.
    colors.add(new DSTColors(r, g, b));
    return (Color.rgb(r, g, b));
  }


  public Bitmap getBitmap()
  {
    return this.bitmap;
  }

  public ArrayList<DSTColors> getColors()
  {
    return this.colors;
  }
  public int mode = 0;
  public FileInfo getfileinfo() {
    return parser.decodeHeader();
  }
  @Override
  public void onDraw(Canvas canvas) {
    if (this.bitmapPaint != null) {
      // Relies on onLayout having run after setBytes, since bitmap and canvas are only created
      // there; the white rect covers the whole bitmap, so every frame redraws the design from a
      // blank background.
      this.canvas.drawColor(Color.DKGRAY);
      this.canvas.drawRect(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight(), createPaint(Color.WHITE, Paint.Style.FILL_AND_STROKE));
      redraw(this.canvas);
      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.bitmapPaint);
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (this.bitmapPaint != null)
    {
      this.scale = computeScale(getWidth(), getHeight(), this.designWidth, this.designHeight);

      this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      this.canvas = new Canvas(this.bitmap);
      // getWidth() / 2 is integer division before widening to float, so a width of 1081 gives 540.
      this.centerX = (getWidth() / 2);
      this.centerY = (getHeight() / 2);
      // A zero delay still defers the dismissal to a later turn of this thread's message queue,
      // after the current layout pass finishes.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (DesignDownloader.progressDialog != null) {
            if ((DesignDownloader.busy) && (DesignDownloader.progressDialog.isShowing()))
              DesignDownloader.progressDialog.dismiss();
          }
        }
      }
              , 0L);
    }
  }

  /**
   * Never reset, including by setBytes, so renderingCompleted fires only on the first redraw in
   * this view's lifetime.
   */
  public int redrawCount = 0;
  public  void redraw(Canvas canvas) {
    if(bitmapPaint != null) {
      System.out.println("in redraw !!!!");


      // Without a caller list the colours are rebuilt from a red first entry on each redraw, so
      // the random colours differ between redraws.
      if(!colorsFromList) {
        colors = new ArrayList();
        colors.add(new DSTColors(255, 0, 0));

      }


      linePaint = new Paint();
      linePaint.setColor(Color.rgb(colors.get(0).getRed(), colors.get(0).getGreen(), colors.get(0).getBlue()));
      System.out.println("reached here!!!");
      int noofstitch = 0;
      int addtofirst = 0;
      if (stitches.size() > 0) {
        int j = 0;
        int k = 1;
        for(int i1 =0 ; i1 < stitches.size(); i1++)
        {
          if (!colorsFromList) {
            // Counts every entry of the segment, including jumps and the closing STOP: entries N,
            // N, STOP, N give counts 3 and 1.
            noofstitch += 1;
          }
          // A jump moves without drawing, a stop changes colour, any other kind draws a stitch
          switch (stitches.get(i1).flags) {
            default:
            // Scales around the design centre and negates y because screen y grows downward: with
            // scale 2, centre (100, 50) and stitch (110, 60) the point is (20, -20), drawn right
            // of and above the view centre.
            drawStitch(this.scale * stitches.get(i1).xx - this.scale * this.designCenterX, -this.scale * stitches.get(i1).yy + this.scale * this.designCenterY, canvas);

              break;
            case DSTDecoder.STOP:
            // k starts at 1, so the caller's list needs one more entry than the design has STOP
            // entries, or get(k) throws IndexOutOfBoundsException.
            if (colorsFromList) {

              linePaint.setColor(Color.rgb(colors.get(k).getRed(), colors.get(k).getGreen(), colors.get(k).getBlue()));
              ++k;
              break;
            }


            // addRandomColor appends before j is incremented, so colors.get(j) exists at every
            // STOP.
            colors.get(j).setStitchCount(noofstitch);
            linePaint.setColor(addRandomColor());
            if (j > 0) {
              addtofirst += noofstitch;
            }
            ++j;
            noofstitch = 0;
            break;
          case DSTDecoder.JUMP:

            // Uses the same transform as a drawn stitch, so the next stitch line starts at the
            // jump target.
            this.lastX = (this.scale * stitches.get(i1).xx - this.scale * this.designCenterX);
            this.lastY = (-this.scale * stitches.get(i1).yy + this.scale * this.designCenterY);
            break;
          }
        }


        if (!colorsFromList) {
          new DSTColors(255, 0, 0);
          System.out.println("summm :::" + addtofirst);
          System.out.println("dstColors.get(0).getStitchcount() :::" + colors.get(0).getStitchCount());
          // Stores the count for the segment after the last STOP, which the loop never closes.
          colors.get(j).setStitchCount(noofstitch);
        }
      }

      if(redrawCount<=0) {
        if (renderingListener != null) {
          renderingListener.renderingCompleted(colors);
        }
      }

      redrawCount++;

    }
  }


  public void setBytes(byte[] bytes)
  {
    stitches = new ArrayList();

    this.stitches = this.parser.Read(new ByteArrayInputStream(bytes));
    // Extent comes from the decoder's bounds after Read: smallx -100 and largex 300 give width 400
    // and centre x 100.
    this.designWidth = (this.parser.largex - this.parser.smallx);
    this.designHeight = (this.parser.largey - this.parser.smally);
    this.designCenterX = ((this.parser.largex + this.parser.smallx)/  2 );
    this.designCenterY = ((this.parser.largey + this.parser.smally)/  2 );
    // Resetting to false makes the next redraw generate colours instead of reusing an earlier
    // caller list.
    this.colorsFromList = false;
    // A non-null bitmapPaint also marks a design as loaded.
    this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
  }

  /**
   * Keeps the caller's list itself rather than a copy; redraw then steps through it at each STOP
   * instead of generating colours.
   */
  public void setColorList(ArrayList<DSTColors> dstColors) {
    colors= dstColors;
    colorsFromList = true;
    invalidate();
  }


  public void setDSTRenderingListener(DSTRenderingListener listener)
  {
    this.renderingListener = listener;
  }

  public Boolean colorsFromList= false;

  public float designCenterX = 0.0F;
  public float designCenterY = 0.0F;
  public float designHeight = 0.0F;
  public float designWidth = 0.0F;
  public float centerX;
  public float centerY;
  public Paint bitmapPaint;
  public float scale = 1.0F;
}
