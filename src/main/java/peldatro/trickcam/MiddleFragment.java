/*
 * Lets the user place sticker images over a background photo, then drag, resize, rotate and remove
 * them, and export the result as one bitmap. Each sticker is a row in a shared static float table.
 * Row 0 is the focused item, and it is the only one that gets a frame and three icons. A render
 * thread repaints the surface in a loop. The touch handler, addItem and saveCanvasToBitmap change
 * the table, and each of them, like each frame, holds the class lock while doing so. onCreateView
 * must run first, because it stores the context and builds the view whose constructor creates the
 * shared rects and matrices; onResume starts the render thread and onPause stops it.
 */
package peldatro.trickcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

public class MiddleFragment extends Fragment implements View.OnTouchListener {
    /**
     * Drawn at the surface origin and used as the size of the exported image; a bundled
     * placeholder is loaded when it is null.
     */
    public static Bitmap bgPhoto;
    /**
     * Cache indexed by item id (the value in column 1 of a row), not by row number; addItem fills
     * the slots.
     */
    static Bitmap[] bitmaps = new Bitmap[120];
    /**
     * Row 0 is the focused item, and rows are drawn from 98 down to 0, so lower rows appear on
     * top; putObjectInFocus zeroes inactive rows and packs them to the end.
     */
    static float[][] itemsOnScreen = new float[99][16]; // first index: item. Second: 0=active (can be null), 1=position in bitmaps[]
    // 2,3=x,y position topleft corner of dest rectangle
    // 4,5=x,y position bottomright corner of dest rectangle
    // 6=absolute angle in degrees (0=no rotation. positive=clockwise. negative=counter-clockwise)
    // 7=always set to 1 in addItem
    // 8=width & height of the dest rectangle
    // 9..15=extra values set in addItem, not read elsewhere
    static float[][] tmpArray = new float[99][16];
    /**
     * Defaults only; onCreateView replaces them with the display metrics, and addItem places new
     * items from these values.
     */
    static int screenWidth = 320, screenHeight = 600;
    /**
     * resizedBitmap and rotatedBitmap are scratch bitmaps, rebuilt for every item in every frame
     * and in saveCanvasToBitmap.
     */
    static Bitmap resizedBitmap;
    static Bitmap rotatedBitmap;
    static Matrix sizeMatrix;
    static Matrix rotatingMatrix;
    /**
     * Rotates all three icon hit rects about the centre of the focused item.
     */
    static Matrix removeRectMatrix;
    static Bitmap sign;

    private static Context mContext;
    static int edge = 120;

    static float centerBg = 0;
    /**
     * Scratch rects shared by drawing and saving; they stay null until MySurfaceView's constructor
     * creates them.
     */
    static RectF dest;
    static RectF src;
    static Rect rectTransfSrc;
    static RectF rectTransfDest;
    static int itemId = 0;
    /**
     * Half of how far the rotated bitmap's bounds exceed the item side. Drawing at the top-left
     * minus this keeps the centre fixed: side 100 at 45° gives bounds of about 141, so corrX is
     * about 20.7. onTouch reuses the values left by the last bitmap drawn.
     */
    static float corrX = 0, corrY = 0;

     Bitmap holePicture;
     Bitmap myframe, removeBitmap, resizeBitmap, rotateBitmap;
    /**
     * Replaced in onCreateView by the width of the remove icon; icons and their hit rects use this
     * size.
     */
    float transformRectSize = 47;

     /**
      * Recomputed each frame for row 0 only, and read by onTouch to decide what a press hit.
      */
     static RectF objectRect, removeRect, rotateRect, resizeRect;

    float pressX = 0, pressY = 0, x = 0, y = 0;
    /**
     * startX and startY hold row 0's top-left at the moment of the press, and drags are measured
     * from them.
     */
    float startX = 0, startY = 0, deltaX = 0, deltaY = 0, startPressX = 0, startPressY = 0, deg = 0;
    double  distPressToCorner = 0, halfDiagonal = 0, distPressToCenter = 0;
    /**
     * Set when a press lands on an icon and cleared on ACTION_UP, so the whole gesture stays in
     * that mode.
     */
    boolean rotating = false, resizing = false;
    MySurfaceView mySurfaceView;
    Spinner mySpinner, category;
    boolean saveNow = false;


    @Override

    public MySurfaceView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Kept static because addItem and saveCanvasToBitmap decode resources without an instance.
        mContext = getActivity();

        // Create our animation surface, add it to the view hierarchy, set it to listen for touch events,
        mySurfaceView = new MySurfaceView(getActivity());
        mySurfaceView.setOnTouchListener(this);

        // Make sure we are on top of the main window
        // Transparent background
        mySurfaceView.setBackgroundColor(Color.TRANSPARENT);


        // The ZOrderOnTop method forces the surface onto the top of the window, above any other views you created in your layout
        mySurfaceView.setZOrderOnTop(true);

        // Lays the view out at its unconstrained measured size so the drawing cache can be built
        // before the view is attached.
        mySurfaceView.setDrawingCacheEnabled(true);
        mySurfaceView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mySurfaceView.layout(0, 0,
                mySurfaceView.getMeasuredWidth(), mySurfaceView.getMeasuredHeight());
        mySurfaceView.buildDrawingCache(true);


        // A photo set earlier by other code is kept; the placeholder is used only when none
        // exists.
        if (bgPhoto == null) {
            bgPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.nobgphoto);
        }
        // Stamped in the bottom-right corner of the saved image only, never on the live surface.
        sign = BitmapFactory.decodeResource(getResources(), R.drawable.sign_3);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        centerBg = (screenWidth - bgPhoto.getWidth()) / 2;

        myframe = BitmapFactory.decodeResource(getResources(), R.drawable.myframe);
        removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_removet);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resizet);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rotatet);

        // Icons are drawn at the remove icon's width, and touch hit-testing uses that same size.
        transformRectSize = removeBitmap.getWidth();
        //Pass a reference to our surfaceView to our main view

        return mySurfaceView;


    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Clears every cached bitmap not used by an active item.
     */
    public static void loadBitmaps(int cat) {

        // Every entry starts false. Only rows whose active flag is exactly 1 protect the bitmap
        // their item id points to.
        boolean[] leaveIt = new boolean[120];

        //first: set each bitmap for delete
        for (int i = 0; i < 120; i++) {
            leaveIt[i] = false;
        }

//   loop through the items on screen and when its on the list to delete, than make it not delete
        for (int i = 0; i < 120; i++) {

            for (int k = 0; k < 99; k++) {
                if (itemsOnScreen[k][0] == 1) {
                    int itemOnCanvas = (int) itemsOnScreen[k][1];
                    if (itemOnCanvas == i) {
                        leaveIt[itemOnCanvas] = true;
                    }
                }

            }
        }
        // Unprotected slots are set to null without recycle, so only the reference is dropped.
        for (int i = 0; i < 120; i++) {
            if (!leaveIt[i]) {
                bitmaps[i] = null;
            }

        }
    }


    /**
     * Puts the new item in row 0 and shifts every other row down by one, so an item in row 98 is
     * lost; it needs mContext, which onCreateView sets.
     */
    public static synchronized void addItem(int itemId) {

        // Rows 0..97 are copied into tmpArray rows 1..98 before row 0 is overwritten.
        for (int i = 0; i < 98; i++) {

            for (int k = 0; k < 16; k++) {
                tmpArray[i + 1][k] = itemsOnScreen[i][k];

            }

        }
        // Only these ids decode a bitmap here; for any other id, bitmaps[itemId] must already be
        // filled before the render loop reads its width.
        if (itemId == 16   ) {
            bitmaps[16] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bowtie_3); }

        if (itemId == 17   ) {
            bitmaps[17] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bowtie_4); }

        if (itemId == 18   ) {
            bitmaps[18] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bowtie_5); } //bowtie 5

        if (itemId == 21   ) {
            bitmaps[21] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bowtie_8); }

        if (itemId == 24   ) {
            bitmaps[24] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bowtie_11); }

        if (itemId == 25   ) {
            bitmaps[25] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cap_1); }

        if (itemId == 29   ) {
            bitmaps[29] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cap_6); }

        if (itemId == 31   ) {
            bitmaps[31] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cap_8); }

        if (itemId == 34   ) {
            bitmaps[34] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cap_11); }

        if (itemId == 37   ) {
            bitmaps[37] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cap_14); }

        if (itemId == 51   ) {
            bitmaps[51] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.glasses_1); }

        if (itemId == 52   ) {
            bitmaps[52] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.glasses_2); }

        if (itemId == 55   ) {
            bitmaps[55] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.glasses_5); }

        if (itemId == 60   ) {
            bitmaps[60] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.glasses_10); }

        if (itemId == 61   ) {
            bitmaps[61] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.glasses_11); }

        if (itemId == 70   ) {
            bitmaps[70] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hat_6); }

        if (itemId == 72   ) {
            bitmaps[72] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hat_8); }

        if (itemId == 74   ) {
            bitmaps[74] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hat_10); }

        if (itemId == 80   ) {
            bitmaps[80] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hat_16); }

        if (itemId == 83   ) {
            bitmaps[83] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hat_19); }


        itemsOnScreen[0][0] = 1; // active (can be null)
        itemsOnScreen[0][1] = itemId;

        //make image in the size of half the width of the screen
        itemsOnScreen[0][2] = (screenWidth / 4);
        // This gives a square half the screen width, centred on the screen. For 1080x1920, integer
        // division gives left 270, top 690, right 810, bottom 1230 and side 540.
        itemsOnScreen[0][3] = (screenHeight / 2) - (screenWidth / 4);
        itemsOnScreen[0][4] = (screenWidth * 3 / 4);
        itemsOnScreen[0][5] = (screenHeight / 2) + (screenWidth / 4);
        itemsOnScreen[0][6] = 0;
        itemsOnScreen[0][7] = 1;
        // Column 8 holds the side length; drag and rotate treat the item as a square of this size.
        itemsOnScreen[0][8] = itemsOnScreen[0][4] - itemsOnScreen[0][2];
        itemsOnScreen[0][9] = 100;
        itemsOnScreen[0][10] = 100;
        itemsOnScreen[0][11] = 70;
        itemsOnScreen[0][12] = 100;
        itemsOnScreen[0][13] = 100;
        itemsOnScreen[0][14] = 160;
        itemsOnScreen[0][15] = 160;


        // Puts the shifted rows back below the new item.
        for (int i = 1; i < 99; i++) {
            for (int k = 0; k < 16; k++) {
                itemsOnScreen[i][k] = tmpArray[i][k];

            }
        }

    }

    @Override
    public void onResume() {
        // A new render thread is started on each resume and is paired with the join in onPause.
        super.onResume();

        // make the surface view tells the thread to resume
        mySurfaceView.onResumeMySurfaceView();


    }

    @Override
    public void onPause() {
        // This blocks the UI thread until the render thread finishes its current frame and exits.
        super.onPause();

        // make the surface view tells the thread to pause
        mySurfaceView.onPauseMySurfaceView();
    }


/////////// TOUCH
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is the same lock held by addItem, saveCanvasToBitmap and each render frame.
        synchronized (MiddleFragment.class) {



        // The gesture is measured from the press point and from row 0's top-left, both captured on
        // ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startPressX = event.getX();
            startPressY = event.getY();
            startX = itemsOnScreen[0][2];
            startY = itemsOnScreen[0][3];
        }

        pressX = event.getX();
        pressY = event.getY();


        // Only ACTION_DOWN hit-tests. Rows are checked from 0 upward, so the focused item wins
        // over the ones under it.
        for (int i = 0; i < 99; i++) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {


                // The row's rect is widened by corrX and corrY, which still hold the values from
                // the last bitmap drawn.
                objectRect.set(itemsOnScreen[i][2] - corrX, itemsOnScreen[i][3] - corrY, itemsOnScreen[i][4] + corrX, itemsOnScreen[i][5] + corrY);

                if (objectRect.contains(pressX, pressY)) {

                    // The icon rects belong to row 0, because the render thread computes them only
                    // for the focused item.
                    if (removeRect.contains(pressX, pressY)) {
                        if (i == 0) {
                            // Clearing the flag makes the render loop skip the row; the next
                            // putObjectInFocus packs it out.
                            itemsOnScreen[i][0] = 0;
                            if(bitmaps[i] != null){
                            bitmaps[i].recycle();
                            bitmaps[i] = null;}
                        }


                    }
                    else if (resizeRect.contains(pressX, pressY)) {

                        resizing = true;
                    }
                    else if (rotateRect.contains(pressX, pressY)) {

                        rotating = true;
                    }
                    else {
                        // Moves the tapped item to row 0. startX and startY must be read again, or
                        // the drag branch below would write the old item's top-left onto the new
                        // focused item during this same ACTION_DOWN.
                        putObjectInFocus(i);
                        startX = itemsOnScreen[0][2];
                        startY = itemsOnScreen[0][3];

                        //stop with for loop
                        i = 100;
                    }

            }
        }
        }


        // Resizing keeps the top-right corner (columns 4 and 3) fixed.
        if (resizing) {

            // The diagonal runs from the press to the top-right corner, with no rotation taken
            // into account.
            float diagonal = (float)Math.sqrt(Math.pow(itemsOnScreen[0][4] - pressX, 2) + Math.pow(itemsOnScreen[0][3] - pressY, 2));
            // The side is the diagonal divided by √2, plus half the icon size. A press 100 px from
            // the corner with 48 px icons gives 70.7 + 24 = 94.7.
            float side = (float)Math.sqrt((Math.pow(diagonal, 2))/2) + (transformRectSize / 2);

            // Only the left and bottom edges move.
            itemsOnScreen[0][2] = itemsOnScreen[0][4] - side;
            itemsOnScreen[0][5] = itemsOnScreen[0][3] + side;

            itemsOnScreen[0][8] = itemsOnScreen[0][4]-itemsOnScreen[0][2];

            if (event.getAction() == MotionEvent.ACTION_UP) {
                resizing = false;
            }
        }


        else if (rotating) {

            // distPressToCorner is used to calculate the angle
            distPressToCorner = Math.sqrt(Math.pow((itemsOnScreen[0][2] + itemsOnScreen[0][8]) - pressX, 2) + Math.pow((itemsOnScreen[0][3] + itemsOnScreen[0][8]) - pressY, 2));
            // halfDiagonal is the distance from the square's centre to its corner.
            halfDiagonal = Math.sqrt(Math.pow(itemsOnScreen[0][8] / 2, 2) + Math.pow(itemsOnScreen[0][8] / 2, 2));
            distPressToCenter = Math.sqrt(Math.pow(itemsOnScreen[0][2] + itemsOnScreen[0][8]/2 - pressX, 2) + Math.pow((itemsOnScreen[0][3] +itemsOnScreen[0][8]/2) - pressY, 2));
            // The law of cosines gives the angle at the centre between the bottom-right corner and
            // the press, in the range 0 to 180 degrees.
            deg = (float) Math.toDegrees(Math.acos((Math.pow(halfDiagonal, 2) + Math.pow(distPressToCenter, 2) -
                    Math.pow(distPressToCorner, 2))
                    / (2 * halfDiagonal * distPressToCenter)));
            // A press right of the top-left to bottom-right diagonal gives a negative,
            // counter-clockwise angle. Example: square (0,0) with side 100, press at (100,50): the
            // three distances are 70.7, 50 and 50, cos = 0.707, angle 45, negated to -45, which
            // turns the corner toward the press.
            if (pressX - itemsOnScreen[0][2] > pressY - itemsOnScreen[0][3]) {
                deg *= -1;
            }

            // Stored as an absolute angle, which the render loop applies about the item centre.
            itemsOnScreen[0][6] = deg;





            if (event.getAction() == MotionEvent.ACTION_UP) {
                rotating = false;
            }
        }



        else {
            //Items are dragged
            ////////////////////////////////////////// NORMAL DRAGGING OF IMAGES /////////////////////////
            deltaX = pressX - startPressX;
            deltaY = pressY - startPressY;

            // The new position is the starting top-left plus the finger's movement. Any touch that
            // is not a resize or rotate drags row 0, even one that lands outside every item.
            x = startX + deltaX;
            y = startY + deltaY;

            if (event.getAction() == MotionEvent.ACTION_UP) {

                itemsOnScreen[0][2] = x;
                itemsOnScreen[0][3] = y;
                itemsOnScreen[0][4] = x+ itemsOnScreen[0][8];
                itemsOnScreen[0][5] = y+ itemsOnScreen[0][8];

            }

            // Right and bottom come from the stored side, so dragging never changes the size.
            itemsOnScreen[0][2] = x;
            itemsOnScreen[0][3] = y;
            itemsOnScreen[0][4] = x + itemsOnScreen[0][8];
            itemsOnScreen[0][5] = y + itemsOnScreen[0][8];


        }


        // Consuming every event keeps MOVE and UP events coming to this listener.
        return true;
        }
    }

    /**
     * Moves row id to row 0, keeps the others in their order, drops inactive rows and packs the
     * active ones to the top. Example: rows A, B (inactive), C, D with id 2 become C, A, D. Like
     * addItem, the shift loses a row at 98.
     */
    public static void putObjectInFocus(int id) {


        for (int i = 0; i < 98; i++) {
            if (i == id) {
                // The moved item's old copy is deactivated so that it is not kept twice.
                tmpArray[i + 1][0] = 0;
            } else {
                tmpArray[i + 1][0] = itemsOnScreen[i][0];
            }
            for (int k = 1; k < 16; k++) {
                tmpArray[i + 1][k] = itemsOnScreen[i][k];
            }
        }

        for (int k = 0; k < 16; k++) {
            // Row id is still unchanged here, because the loop above wrote only to tmpArray.
            itemsOnScreen[0][k] = itemsOnScreen[id][k];
        }

        for (int i = 1; i < 99; i++) {
            for (int k = 0; k < 16; k++) {
                itemsOnScreen[i][k] = tmpArray[i][k];
            }
        }

        for (int i = 0; i < 99; i++) {
            if (itemsOnScreen[i][0] == 0) {
                for (int k = 0; k < 16; k++) {
               itemsOnScreen[i][k] = 0;
                }
            }
        }



        // tmpArray is cleared so that stale rows cannot be packed back in.
        for (int i = 0; i < 99; i++) {
            for (int k = 0; k < 16; k++) {
                tmpArray[i][k] = 0;
            }
        }


        int tmpCounter = 0;

        for (int i = 0; i < 99; i++) {
            if (itemsOnScreen[i][0] == 1) {
                for (int k = 0; k < 16; k++) {
                    tmpArray[tmpCounter][k] = itemsOnScreen[i][k];
                }
                tmpCounter += 1;
            }
        }

        for (int i = 0; i < 99; i++) {
            for (int k = 0; k < 16; k++) {
                itemsOnScreen[i][k] = tmpArray[i][k];
            }
        }

    }

    ////// Turn my item to photo
    public static synchronized Bitmap saveCanvasToBitmap() {

        // With id 0 the order stays the same, but removed rows are dropped and the rest packed.
        putObjectInFocus(0); // put the first photo on top and on correct position

        if(bgPhoto == null) {
            bgPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nobgphoto);
        }
        // The output has the photo's size. Item coordinates are surface coordinates, which match
        // the photo because both views draw it at the origin.
        Bitmap saveBitmap = Bitmap.createBitmap(bgPhoto.getWidth(), bgPhoto.getHeight(), bgPhoto.getConfig());
        Canvas saveCanvas = new Canvas(saveBitmap);
        saveCanvas.drawBitmap(bgPhoto, 0, 0, null);

        // Items are drawn back to front as on screen, but without the frame or icons.
        for (int i = 98; i >= 0; i--) {
            if (itemsOnScreen[i][0] == 1) { //when item is active
                int tmpItemId = (int) itemsOnScreen[i][1]; //item number


            src.set(0, 0, bitmaps[tmpItemId].getWidth(), bitmaps[tmpItemId].getHeight());
            dest.set(itemsOnScreen[i][2], itemsOnScreen[i][3], itemsOnScreen[i][4], itemsOnScreen[i][5]);

            sizeMatrix.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
            resizedBitmap = Bitmap.createBitmap(bitmaps[tmpItemId], 0, 0, bitmaps[tmpItemId].getWidth(), bitmaps[tmpItemId].getHeight(), sizeMatrix, true);

                rotatingMatrix.setRotate(itemsOnScreen[i][6]);
            rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), rotatingMatrix, true);

           // This is the same centre-keeping correction used by the render loop.
           corrX = (rotatedBitmap.getWidth() - itemsOnScreen[i][8]) / 2;
            corrY = (rotatedBitmap.getHeight() - itemsOnScreen[i][8]) / 2;

                saveCanvas.drawBitmap(rotatedBitmap , itemsOnScreen[i][2] - corrX, itemsOnScreen[i][3] - corrY, null);

            }
        }

        // The sign is drawn last, so it sits on top of any item in the bottom-right corner.
        saveCanvas.drawBitmap(sign, bgPhoto.getWidth() - sign.getWidth(),  (bgPhoto.getHeight() - sign.getHeight()), null);




    return saveBitmap;

    }
    /**
     * Zeroes every row and recycles every cached bitmap; items need addItem again before they can
     * be drawn.
     */
    public static void deleteAllBitmaps() {

        for (int i = 0; i < 99; i++) {
            for (int k = 0; k < 16; k++) {
            itemsOnScreen[i][k] = 0;
            }
        }


        for (int i = 0; i < 120; i++) {
            if(bitmaps[i] != null){
            bitmaps[i].recycle();
            bitmaps[i] = null;}
        }
    }



    //SurfaceView allows us to handle the surface
    class MySurfaceView extends SurfaceView implements Runnable {


        /**
         * Replaced with a new thread on each resume.
         */
        Thread thread = null;


        //Android canvas is used to draw
        Canvas canvas;
        /**
         * Volatile so the loop sees the write made by the UI thread in onPauseMySurfaceView.
         */
        volatile boolean running = false;

        //Used to drawing

        private Paint paint;
        float left = 0;

        //Maintains the state of the surface
        SurfaceHolder surfaceHolder;

        public MySurfaceView(Context mContext) {

            super(mContext);

            //Initialize objects
            surfaceHolder = getHolder();




            // Note at this point we can set the surface view to be transparent.
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            holePicture = Bitmap.createBitmap(screenWidth, screenHeight , Bitmap.Config.ARGB_8888);

            //Initialize the drawing objects
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // The static matrices and rects are created here, so onTouch and saveCanvasToBitmap
            // need this view to exist first; each new view replaces them.
            sizeMatrix = new Matrix();
            rotatingMatrix = new Matrix();
            removeRectMatrix =  new Matrix();

            src = new RectF();
            dest = new RectF();
            rectTransfSrc = new Rect();
            rectTransfDest = new RectF();

            objectRect = new RectF();
            removeRect = new RectF();
            rotateRect = new RectF();
            resizeRect = new RectF();
        }

        //This method is used to manage thread
        public void onResumeMySurfaceView() {
            running = true;
            thread = new Thread(this);
            thread.start();
        }

        //This method is used to manage thread
        public void onPauseMySurfaceView() {
            // The join is retried after an interrupt until the thread has really ended.
            boolean retry = true;
            running = false;
            while (retry == true) {
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // Redraws continuously without sleeping until running turns false.
            while (running) {
                // Frames are skipped until the surface exists.
                if (surfaceHolder.getSurface().isValid()) {


                    try {
                        canvas = surfaceHolder.lockCanvas();
                        // A frame holds the class lock, as touch, addItem and saving do, because
                        // they all change the static rows, rects and matrices drawn here.
                        synchronized (MiddleFragment.class) {

                        // Clears to white, then draws the background at the origin.
                        canvas.drawColor(Color.WHITE);

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(1);

                        canvas.drawBitmap(bgPhoto, 0, 0, null);



                        // Back to front: row 0 is drawn last and so appears on top.
                        for (int i = 98; i >= 0; i--) {
                            if (itemsOnScreen[i][0] == 1) { //when item is active
                                itemId = (int) itemsOnScreen[i][1]; //item number

                                    src.set(0, 0, bitmaps[itemId].getWidth(), bitmaps[itemId].getHeight());
                                    dest.set(itemsOnScreen[i][2], itemsOnScreen[i][3], itemsOnScreen[i][4], itemsOnScreen[i][5] );

                                    sizeMatrix.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
                                    // Scales the item bitmap to its square; new bitmaps are
                                    // created for every item in every frame.
                                    resizedBitmap = Bitmap.createBitmap(bitmaps[itemId], 0, 0, bitmaps[itemId].getWidth(), bitmaps[itemId].getHeight(), sizeMatrix, true);

                                    rotatingMatrix.setRotate(itemsOnScreen[i][6]);
                                    // Rotation makes the bitmap's bounds larger than the side,
                                    // which corrX and corrY make up for.
                                    rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), rotatingMatrix, true);

                                    corrX = (rotatedBitmap.getWidth() - itemsOnScreen[i][8]) / 2;
                                    corrY = (rotatedBitmap.getHeight() - itemsOnScreen[i][8]) / 2;


                                    canvas.drawBitmap(rotatedBitmap, itemsOnScreen[i][2] - corrX, itemsOnScreen[i][3] - corrY, null);

                                // Only the focused row gets the frame, the icons and the hit
                                // rects.
                                if(i == 0){

                                    // frame and transform icons around the item in focus
                                    src.set(0, 0, myframe.getWidth(), myframe.getHeight());
                                    dest.set(itemsOnScreen[i][2], itemsOnScreen[i][3], itemsOnScreen[i][4], itemsOnScreen[i][5] );

                                    sizeMatrix.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
                                    resizedBitmap = Bitmap.createBitmap(myframe, 0, 0, myframe.getWidth(), myframe.getHeight(), sizeMatrix, true);

                                    rotatingMatrix.setRotate(itemsOnScreen[i][6]);
                                    rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), rotatingMatrix, true);

                                    corrX = (rotatedBitmap.getWidth() - itemsOnScreen[i][8]) / 2;
                                    corrY = (rotatedBitmap.getHeight() - itemsOnScreen[i][8]) / 2;


                                    canvas.drawBitmap(rotatedBitmap, itemsOnScreen[i][2] - corrX, itemsOnScreen[i][3] - corrY, null);

                                    // objectRect is the bounding box of the rotated frame, and
                                    // onTouch tests presses against it.
                                    objectRect.set(itemsOnScreen[i][2] - corrX, itemsOnScreen[i][3] - corrY, itemsOnScreen[i][4] + corrX, itemsOnScreen[i][5] + corrY);
                                    // Icons sit at the top-left (remove), bottom-left (resize) and
                                    // bottom-right (rotate) of the unrotated square. The pivot
                                    // works out to top-left plus side/2, which is the item centre.
                                    removeRect.set(itemsOnScreen[i][2], itemsOnScreen[i][3], itemsOnScreen[i][2] + transformRectSize, itemsOnScreen[i][3] + transformRectSize);
                                    removeRectMatrix.setRotate(itemsOnScreen[i][6] , itemsOnScreen[i][2] - corrX + rotatedBitmap.getWidth()/2 , itemsOnScreen[i][3] - corrY + rotatedBitmap.getHeight()/2);
                                    // mapRect replaces the rect with its axis-aligned bounds, so
                                    // the hit area grows with rotation: 48 px at 45° becomes about
                                    // 68 px.
                                    removeRectMatrix.mapRect(removeRect);

                                    resizeRect.set(itemsOnScreen[i][2], itemsOnScreen[i][5] - transformRectSize, itemsOnScreen[i][2] + transformRectSize, itemsOnScreen[i][5]);
                                    removeRectMatrix.mapRect(resizeRect);

                                    rotateRect.set(itemsOnScreen[i][4] - transformRectSize, itemsOnScreen[i][5] - transformRectSize, itemsOnScreen[i][4], itemsOnScreen[i][5]);
                                    removeRectMatrix.mapRect(rotateRect);



                                        // left centres the icon against those bounds, and the
                                        // source square is as wide as the mapped bounds.
                                        left = (removeBitmap.getWidth() - (removeRect.right - removeRect.left)) / 2;
                                        rectTransfSrc.set(0, 0, (int) removeRect.width(), (int) removeRect.width());
                                        rectTransfDest.set(removeRect.left - left, removeRect.top - left, (removeRect.right - left), (removeRect.bottom - left));
                                        canvas.drawBitmap(removeBitmap, rectTransfSrc, rectTransfDest, paint);

                                        left = (rotateBitmap.getWidth() - (resizeRect.right - resizeRect.left)) / 2;
                                        rectTransfSrc.set(0, 0, (int) resizeRect.width(), (int) resizeRect.width());
                                        rectTransfDest.set(resizeRect.left - left, resizeRect.top - left, (resizeRect.right - left), (resizeRect.bottom - left));
                                        canvas.drawBitmap(resizeBitmap, rectTransfSrc, rectTransfDest, paint);

                                        left = (rotateBitmap.getWidth() - (rotateRect.right - rotateRect.left)) / 2;
                                        rectTransfSrc.set(0, 0, (int) rotateRect.width(), (int) rotateRect.width());
                                        rectTransfDest.set(rotateRect.left - left, rotateRect.top - left, (rotateRect.right - left), (rotateRect.bottom - left));
                                        canvas.drawBitmap(rotateBitmap, rectTransfSrc, rectTransfDest, paint);


                                    }








                            }
                        }






                        }
                         } catch (Exception e) {
                    }

                    // The empty catch drops a failing frame silently, and the canvas is still
                    // posted here.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }


    }

}
