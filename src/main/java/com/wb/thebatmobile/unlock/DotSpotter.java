/*
 * Finds round dots in a bitmap and picks out the red ones. spotDots runs three steps in order.
 * findDots copies the image to ARGB_8888, turns it gray, blurs it and detects circles with
 * OpenCV's Hough transform. colorDots samples each circle's centre pixel from the original bitmap.
 * redDots keeps the dots whose hue lies within 25 degrees of 350 and whose HSV value is at least
 * 0.6. Both lists go back in a Result, and the red list holds the same Dot objects as the full
 * list.
 */
package com.wb.thebatmobile.unlock;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.wb.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class DotSpotter
{
    /**
     * Degrees on the 0 to 360 hue circle produced by Color.colorToHSV.
     */
    static final float HUE_TARGET = 350;
    static final float RED_HUE_TOLERANCE = 25; // in degrees
    /**
     * HSV value lies between 0 and 1, so dots darker than 60% brightness are rejected whatever
     * their hue.
     */
    static final float RED_VALUE_THRESHOLD = 0.6f; // minimum v (brightness) for valid dot


    /**
     * Non-static inner class, so a Result can only be created through a DotSpotter instance.
     */
    public class Result {
        List<Dot> dots;
        List<Dot> redDots;

        Result(List<Dot> dots, List<Dot> redDots) {
            this.dots = dots;
            this.redDots = redDots;
        }
    }


    /*
     * spotDots() performs several steps all in one pass:
     *  - create dot list from image
     *  - colors: create red dot list from dot list
     *  - traces and debugging info
     */
    public Result spotDots(Bitmap bmpImage) {

        // find circles in the image as dots
        long millisStart = System.currentTimeMillis();
        List<Dot> findDotsResult = findDots(bmpImage);
        long millisFindDots = System.currentTimeMillis();


        // colors: add color to each dot
        colorDots(findDotsResult, bmpImage);


        // colors: create red dots list from dots list
        List<Dot> redDots = redDots(findDotsResult);


        // traces and debugging info
        Logger.i("", "***");
        // The logged time covers findDots only, not coloring or filtering.
        Logger.i("", "*** findDots time: " + (millisFindDots - millisStart));
        Logger.i("", "*** dot count: " + findDotsResult.size());
        Logger.i("", "*** red dot count: " + redDots.size());
        Logger.i("", "***");

        traceDotsHsv(findDotsResult);

        Logger.i("", "***");


        Result result = new Result(findDotsResult, redDots);
        return result;
    }

    protected List<Dot> findDots(Bitmap sourceBitmap)
    {
        // The input is copied into an ARGB_8888 bitmap first, whatever its config, before it is
        // handed to OpenCV's bitmapToMat.
        Bitmap argbBitmap = JPEGtoRGB888(sourceBitmap);

        //
        // initialize
        //

        Mat source = new Mat();
        Utils.bitmapToMat(argbBitmap, source);


        //
        // convert to grayscale
        //

        Imgproc.cvtColor(source, source, Imgproc.COLOR_RGBA2GRAY);


        //
        // smooth to remove spurious results
        //

        Mat smoothed = new Mat();
        // A sigma of 0 makes OpenCV derive it from the 7x7 kernel; the blur softens pixel noise
        // that would otherwise give false circle edges.
        Imgproc.GaussianBlur(source, smoothed, new Size(7, 7), 0);


        //
        // find circles
        //

        double dp = 2;
        // dp 2 runs the accumulator at half the image resolution. Centres closer than 10 pixels
        // are merged. param1 is the upper Canny edge threshold and param2 the number of
        // accumulator votes a centre needs. Only radii from 10 to 50 pixels are reported.
        double minDist = 10;
        double param1 = 100;
        double param2 = 50;
        int minRadius = 10;
        int maxRadius = 50;

        Mat circles = new Mat();
        Imgproc.HoughCircles(smoothed,
                circles,
                Imgproc.CV_HOUGH_GRADIENT,
                dp,
                minDist,
                param1,
                param2,
                minRadius,
                maxRadius);

        // HoughCircles fills a single-row Mat with one column per circle, each holding x, y and
        // radius.
        List<Dot> dots = circles2Dots(circles);
        return dots;
    }

    protected List<Dot> circles2Dots(Mat circles) {
        List<Dot> dots = new ArrayList<Dot>();
        // When no circle is found cols() is 0 and an empty list comes back, which the later steps
        // handle.
        for (int i = 0; i < circles.cols(); i++) {
            double[] circle = circles.get(0, i);
            int circleX = (int) Math.round(circle[0]);
            int circleY = (int) Math.round(circle[1]);
            int circleRadius = (int) Math.round(circle[2]);
            // Centre and radius are rounded to whole pixels; color starts at 0 and is set by
            // colorDots.
            Dot dot = new Dot(circleX, circleY, circleRadius, 0);
            dots.add(dot);
        }
        return dots;
    }

    protected void colorDots(List<Dot> dots, Bitmap bmpImage) {
        for (Dot dot : dots) {
            // Samples the original bitmap rather than the gray, blurred copy, using the same pixel
            // coordinates; getPixel throws IllegalArgumentException if a centre falls outside the
            // bitmap.
            dot.color = bmpImage.getPixel(dot.x, dot.y);
        }
    }

    protected boolean huesSimilar(float hue1, float hue2, float tolerance) {
        float distance = hueDistance(hue1, hue2);
        boolean similar = (distance <= tolerance);
        return similar;
    }

    protected boolean passesThreshold(float value, float threshold) {
        boolean pass = (value >= threshold);
        return pass;
    }

    protected float hueDistance(float hue1, float hue2) {
        float distance = Math.abs(hue1 - hue2);
        // Hue wraps around, so a distance over 180 is folded back: hue 5 against target 350 gives
        // 345, folded to 15, which is within the 25-degree tolerance.
        if (distance <= 180) {
            return distance;
        } else {
            return 360 - distance;
        }
    }

    protected Bitmap JPEGtoRGB888(Bitmap img) {
        int numPixels = img.getWidth() * img.getHeight();
        int pixels[] = new int[numPixels];

        //get JPEG pixels.. each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

        //copy the pixels into a new ARGB_8888 bitmap
        Bitmap retv = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        retv.setPixels(pixels, 0, retv.getWidth(), 0, 0, retv.getWidth(), retv.getHeight());
        return retv;
    }

    protected List<Dot> redDots(List<Dot> inDots)
    {
        List<Dot> dots = new ArrayList<Dot>();

        for (Dot inDot: inDots) {
            float[] hsv = new float[3];
            Color.colorToHSV(inDot.color, hsv);
            float hue = hsv[0];
            float value = hsv[2];
            // Saturation (hsv[1]) is not tested; only hue and value decide whether a dot counts as
            // red.
            boolean huesSimilar = huesSimilar(hue, HUE_TARGET, RED_HUE_TOLERANCE);
            boolean passesThreshold = passesThreshold(value, RED_VALUE_THRESHOLD);
            boolean isRed = huesSimilar & passesThreshold;
            if (isRed) {
                dots.add(inDot);
            }
        }

        return dots;
    }

    protected void traceDotsHsv(List<Dot> inDots)
    {
        // A single array is reused for every dot, because colorToHSV overwrites all three entries.
        float[] hsv = new float[3];
        for (Dot dot: inDots) {
            Color.colorToHSV(dot.color, hsv);
            String traceString = String.format("*** dot - h: %.2f,  s: %.2f, v: %.2f", hsv[0], hsv[1], hsv[2]);
            Logger.i("", traceString);
        }
    }
}
