package com.belneno.scribbleview.custom_views;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStore;
import android.gesture.GestureStroke;
import android.gesture.GestureUtils;
import android.gesture.Prediction;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Handwriting area that recognises one capital letter at a time and shows it in a TextView, or
 * "Unknown" when the drawing looks like no letter.
 */
public class NotepadView extends MyDrawView {

    public static final String UNKNOWN = "Unknown";

    /**
     * Lowest similarity (cosine of drawing and template pictures, 0..1) that still counts as a
     * letter. Distorted letters score about 0.8 to 0.95, most random scribbles below 0.75.
     */
    static final double MIN_SIMILARITY = 0.75;

    /** Randomly distorted copies added per template, so that untidy writing still matches. */
    private static final int DISTORTED_COPIES = 4;

    /**
     * Templates for A to Z, one line per letter, on a 0..100 grid with y pointing down. Strokes
     * are split by '|', other ways of writing the same letter by ';'.
     */
    private static final String[] LETTERS = {
            "A 0,100 50,0 100,100|20,60 80,60",
            "B 0,100 0,0 60,0 85,12 85,38 60,50 0,50|60,50 90,62 90,88 60,100 0,100",
            "C 95,15 70,0 30,0 5,20 0,50 5,80 30,100 70,100 95,85",
            "D 0,0 0,100|0,0 50,0 85,15 100,50 85,85 50,100 0,100",
            "E 100,0 0,0 0,100 100,100|0,50 75,50",
            "F 100,0 0,0 0,100|0,50 75,50",
            "G 95,15 70,0 30,0 5,20 0,50 5,80 30,100 70,100 100,80 100,55 55,55",
            "H 0,0 0,100|100,0 100,100|0,50 100,50",
            "I 50,0 50,100;0,0 100,0|50,0 50,100|0,100 100,100",
            "J 100,0 100,70 85,95 60,100 35,95 20,75;20,0 100,0|70,0 70,75 55,97 30,100 10,80",
            "K 0,0 0,100|90,0 0,55 90,100",
            "L 0,0 0,100 80,100",
            "M 0,100 0,0 50,60 100,0 100,100",
            "N 0,100 0,0 100,100 100,0",
            "O 50,0 15,15 0,50 15,85 50,100 85,85 100,50 85,15 50,0",
            "P 0,100 0,0 60,0 90,12 90,38 60,50 0,50",
            "Q 50,0 15,15 0,50 15,85 50,100 85,85 100,50 85,15 50,0|60,70 100,100",
            "R 0,100 0,0 60,0 90,12 90,38 60,50 0,50 90,100",
            "S 90,10 70,0 30,0 5,15 5,35 30,47 70,53 95,65 95,85 70,100 30,100 5,90",
            "T 0,0 100,0|50,0 50,100",
            "U 0,0 0,70 15,95 50,100 85,95 100,70 100,0",
            "V 0,0 50,100 100,0",
            "W 0,0 25,100 50,30 75,100 100,0",
            "X 0,0 100,100|100,0 0,100",
            "Y 0,0 50,50 100,0|50,50 50,100",
            "Z 0,0 100,0 0,100 100,100",
    };

    private static GestureStore store;
    private static final HashMap<String, Double> templateInk = new HashMap<>();

    private final TextView textView;

    public NotepadView(Context context, TextView textView) {
        super(context);
        this.textView = textView;
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onGestureDone(Gesture gesture) {
        textView.setText(recognize(gesture));
    }

    /** Returns the capital letter the gesture looks like, or {@link #UNKNOWN}. */
    static String recognize(Gesture gesture) {
        Gesture drawn = thicken(gesture);
        ArrayList<Prediction> predictions = getStore().recognize(drawn);
        double drawnInk = ink(drawn);
        String best = UNKNOWN;
        double bestSimilarity = MIN_SIMILARITY;
        for (Prediction prediction : predictions) {
            // With SEQUENCE_INVARIANT the store compares 16x16 pictures of the strokes and scores
            // 256 / squaredDistance, which favours templates with little ink. The cosine of the
            // two pictures, worked out from that distance, compares shapes fairly.
            double storedInk = templateInk.get(prediction.name);
            double squaredDistance = 256 / prediction.score;
            double similarity = (drawnInk + storedInk - squaredDistance)
                    / (2 * Math.sqrt(drawnInk * storedInk));
            // NaN (an empty picture) never passes this test.
            if (similarity >= bestSimilarity) {
                bestSimilarity = similarity;
                best = prediction.name.substring(0, 1);
            }
        }
        return best;
    }

    private static synchronized GestureStore getStore() {
        if (store == null) {
            GestureStore letters = new GestureStore();
            // Compares pictures of all strokes, so stroke order and direction do not matter.
            letters.setSequenceType(GestureStore.SEQUENCE_INVARIANT);
            letters.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
            Random random = new Random(1);
            for (String line : LETTERS) {
                for (String variant : line.substring(2).split(";")) {
                    for (int i = 0; i <= DISTORTED_COPIES; i++) {
                        Gesture template = thicken(toGesture(variant, i == 0 ? null : random));
                        // Every template gets its own name, e.g. "A3", so each prediction stands
                        // for one template whose ink is known.
                        String name = line.charAt(0) + String.valueOf(templateInk.size());
                        templateInk.put(name, ink(template));
                        letters.addGesture(name, template);
                    }
                }
            }
            store = letters;
        }
        return store;
    }

    /** Sum of squares of the picture the store compares. */
    private static double ink(Gesture gesture) {
        double sum = 0;
        for (float value : GestureUtils.spatialSampling(gesture, 16, false)) {
            sum += value * value;
        }
        return sum;
    }

    /**
     * Draws every stroke five times, shifted a little up, down, left and right, so the thin lines
     * of the store's small pictures overlap even when the writing is a bit off.
     */
    private static Gesture thicken(Gesture gesture) {
        RectF box = gesture.getBoundingBox();
        float d = 0.045f * Math.max(box.width(), box.height());
        float[][] shifts = {{0, 0}, {d, 0}, {-d, 0}, {0, d}, {0, -d}};
        Gesture thick = new Gesture();
        for (GestureStroke stroke : gesture.getStrokes()) {
            for (float[] shift : shifts) {
                ArrayList<GesturePoint> points = new ArrayList<>();
                for (int i = 0; i < stroke.points.length; i += 2) {
                    points.add(new GesturePoint(stroke.points[i] + shift[0],
                            stroke.points[i + 1] + shift[1], i));
                }
                thick.addStroke(toStroke(points));
            }
        }
        return thick;
    }

    /**
     * Turns "x,y x,y|x,y x,y" into a gesture with points every 2 units along each line. With a
     * random, the corners are moved by up to 4 units and the letter is stretched and slanted a
     * little.
     */
    static Gesture toGesture(String strokes, Random random) {
        float scaleX = 1;
        float scaleY = 1;
        float slant = 0;
        if (random != null) {
            scaleX = 0.85f + 0.3f * random.nextFloat();
            scaleY = 0.85f + 0.3f * random.nextFloat();
            slant = 0.2f * random.nextFloat() - 0.1f;
        }
        Gesture gesture = new Gesture();
        long time = 0;
        for (String stroke : strokes.split("\\|")) {
            ArrayList<GesturePoint> points = new ArrayList<>();
            float lastX = 0;
            float lastY = 0;
            String[] corners = stroke.trim().split(" +");
            for (int i = 0; i < corners.length; i++) {
                String[] xy = corners[i].split(",");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                if (random != null) {
                    x += 8 * random.nextFloat() - 4;
                    y += 8 * random.nextFloat() - 4;
                    x = x * scaleX + y * slant;
                    y = y * scaleY;
                }
                if (i > 0) {
                    int steps = Math.max(1, (int) (Math.hypot(x - lastX, y - lastY) / 2));
                    for (int s = 1; s < steps; s++) {
                        float f = (float) s / steps;
                        points.add(new GesturePoint(lastX + (x - lastX) * f,
                                lastY + (y - lastY) * f, time += 10));
                    }
                }
                points.add(new GesturePoint(x, y, time += 10));
                lastX = x;
                lastY = y;
            }
            gesture.addStroke(toStroke(points));
        }
        return gesture;
    }
}
