/*
 * Runs HighlightData database work off the main thread with AsyncTask, and reports back through
 * callbacks on the main thread. Every add forces uid "first", so with the DAO's
 * replace-on-conflict insert this class keeps at most one highlight row, and each add overwrites
 * it. doRetrieve reads that row, or gives defaults when there is none. doConvert maps between a
 * minute count and an hour-and-minute pair.
 */
package com.beldevio.timecheck.M.Highlight;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;

import com.beldevio.timecheck.M.AppDatabase;

public class HighlightDataHandler {
    private class addTask extends AsyncTask<Void, Void, Long>
    {
        private final Activity activity;
        private final HighlightData data;
        private final IActionDone actionDone;

        private static final String FIRST = "first";

        private addTask(Activity activity, HighlightData data, IActionDone actionDone) {
            // This sets uid on the caller's own object, so the HighlightData passed in is changed.
            data.uid = FIRST;
            this.activity = activity;
            this.data = data;
            this.actionDone = actionDone;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // Runs on a worker thread, so the database write stays off the main thread.
            return getDao(activity).insert(this.data);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Runs on the main thread after the insert finishes; the callback always receives
            // "ADD".
            this.actionDone.action("ADD");
        }
    }

    private class retrieveTask extends AsyncTask<Void, Void, HighlightData[]>
    {
        private final IResultRenderer renderer;
        private final Activity activity;

        public retrieveTask(Activity activity, IResultRenderer renderer) {
            this.activity = activity;
            this.renderer = renderer;
        }

        @Override
        protected HighlightData[] doInBackground(Void... voids) {
            return getDao(activity).getAll().toArray(new HighlightData[0]);
        }

        @Override
        protected void onPostExecute(HighlightData[] highlightData) {
            // With no stored row, the defaults are show false, from 540 and to 1020;
            // doConvert(540) is (9, 0) and doConvert(1020) is (17, 0).
            if (highlightData.length <= 0) {
                renderer.render(false, 540, 1020);
            }
            else {
                // Only the first row is read; writes from addTask keep a single row under uid
                // "first".
                renderer.render(highlightData[0].show, highlightData[0].from, highlightData[0].to);
            }
        }
    }

    private AppDatabase db;
    private final Activity context;

    public HighlightDataHandler(Activity context) {
        // Every handler shares the one "userdata" database.
        this.db = AppDatabase.getInstance(context);
        this.context = context;
    }

    private HighlightDataDao getDao(Activity activity) {
        return this.db.highlightDao();
    }

    private void doAdd(HighlightData data, IActionDone actionDone) {
        new addTask(this.context, data, actionDone).execute();
    }

    public void doAdd(boolean show, int from, int to, IActionDone actionDone) {
        HighlightData data = new HighlightData();
        data.from = from;
        data.to = to;
        data.show = show;
        this.doAdd(data, actionDone);
    }

    public void doRetrieve(IResultRenderer renderer) {
        new retrieveTask(this.context, renderer).execute();
    }

    /**
     * Splits a minute count with integer division: 1020 gives (17, 0) and 75 gives (1, 15). A
     * negative input gives negative parts, e.g. -75 gives (-1, -15).
     */
    public static Pair<Integer, Integer> doConvert(int fromAndTo) {
        int hour = fromAndTo / 60;
        int minute = fromAndTo % 60;
        return new Pair<>(hour, minute);
    }

    /**
     * This is the inverse of doConvert(int) for minutes 0 to 59: (17, 0) gives 1020. Nothing
     * bounds minute, so (1, 75) also gives 135.
     */
    public static int doConvert(int hour, int minute) {
        return ((hour*60) + minute);
    }

    public interface IActionDone {
        void action(String event);
    }

    public interface IResultRenderer {
        void render(boolean show, int from, int to);
    }
}
