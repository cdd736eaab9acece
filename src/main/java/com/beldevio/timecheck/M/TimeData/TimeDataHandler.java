/*
 * Runs inserts, updates, deletes and reads of time-card records on a background thread through
 * AsyncTask. Each public do* method builds one task that fetches the DAO from the database taken
 * in the constructor, then reports back on the UI thread through a callback. IActionDone receives
 * an action name ("add", "update" or "delete"), and IResultRenderer receives the array of records
 * found. An add assigns a fresh random UUID and sets the record's Position to the current row
 * count before inserting. A retrieve with an empty id reads all records.
 */
package com.beldevio.timecheck.M.TimeData;

import android.app.Activity;
import android.os.AsyncTask;

import com.beldevio.timecheck.M.AppDatabase;

import java.util.UUID;

public class TimeDataHandler {

    private AppDatabase db;
    private final Activity context;

    public TimeDataHandler(final Activity context){
        // Every handler shares the one "userdata" database.
        db = AppDatabase.getInstance(context);
        this.context = context;
    }

    /**
     * The activity parameter is not used. Every task shares the one database taken in the
     * constructor.
     */
    private TimeCardDataDao getDao(final Activity context){
        return db.timeCardDataDao();
    }

    /**
     * The record's uid is replaced by a new UUID before insertion, so any id the caller set is
     * lost. The action must be non-null because addTask calls it without a check.
     */
    public void doAdd(final TimeCardData data, final IActionDone action){
        new addTask(context, data, action).execute();
    }

    public void doUpdate(final TimeCardData data, final IActionDone action){
        new updateTask(context, data, action).execute();
    }

    /**
     * Batch update with no callback, so the caller gets no signal when the rows are written.
     */
    public void doUpdate(final TimeCardData[] data){
        new updateTask(context, data).execute();
    }

    public void doDelete(final TimeCardData data, final IActionDone action){
        new deleteTask(context, data, action).execute();
    }

    public void doRetrieve(final String id, final IResultRenderer renderer){
        new retrieveTask(context, id, renderer).execute();
    }

    /**
     * The empty id makes retrieveTask call getAll instead of get.
     */
    public void doRetrieve(final IResultRenderer renderer){
        new retrieveTask(context, "", renderer).execute();
    }

    /**
     * Called on the UI thread with the records found. It receives an empty array, not null, when
     * the query matches nothing.
     */
    public interface IResultRenderer{
        void render(final TimeCardData[] results);
    }

    public interface IActionDone{
        void action(final String actionName);
    }

    private class addTask extends AsyncTask<Void, Void,Long>
    {
        private final Activity activity;
        private final TimeCardData data;
        private final IActionDone action;

        /**
         * The uid is set here on the calling thread, before execute, so it is already on the
         * record when the background insert runs.
         */
        private addTask(final Activity context, final TimeCardData data, final IActionDone action){
            data.uid = UUID.randomUUID().toString();
            this.activity = context;
            this.data = data;
            this.action = action;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            final TimeCardDataDao dao = getDao(activity);
            // Position is the row count read just before the insert. For example, with 3 stored
            // records the new one gets Position 3.
            final int count = dao.getCount();
            data.Position = count;
            return dao.insert(data);
        }

        @Override
        protected void onPostExecute(Long s){
            // Runs on the UI thread after the insert. Unlike the delete and update tasks, it has
            // no null check on the callback.
            action.action("add");
        }
    }

    private class deleteTask extends AsyncTask<Void, Void, Long>
    {
        private final Activity activity;
        private final TimeCardData data;
        private final IActionDone actionDone;

        private deleteTask(final Activity context, final TimeCardData data, final IActionDone actionDone)  {
            this.activity = context;
            this.data = data;
            this.actionDone = actionDone;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            getDao(activity).delete(data);
            return null;
        }

        @Override
        protected void onPostExecute(Long s){
            if(actionDone != null)
                actionDone.action("delete");
        }
    }

    private class updateTask extends AsyncTask<Void, Void, Long>
    {
        private final Activity activity;
        private final TimeCardData[] data;
        private final IActionDone actionDone;

        private updateTask(final Activity context, final TimeCardData data, final IActionDone actionDone)  {
            this.activity = context;
            // Wrapping the single record in a one-element array lets both constructors share the
            // same update(data) call.
            this.data = new TimeCardData[]{data};
            this.actionDone = actionDone;
        }

        private updateTask(final Activity context, final TimeCardData[] data)  {
            this.activity = context;
            this.data = data;
            // The batch constructor has no callback, which is why onPostExecute checks for null.
            this.actionDone = null;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            getDao(activity).update(data);
            return null;
        }

        @Override
        protected void onPostExecute(Long s){
            if(actionDone != null)
                actionDone.action("update");
        }
    }

    private class retrieveTask extends AsyncTask<Void, Void, TimeCardData[]> {
        private final Activity activity;
        private final IResultRenderer renderer;
        private final String id;

        public retrieveTask(final Activity activity, final String id, final IResultRenderer renderer) {
            super();
            this.activity = activity;
            this.renderer = renderer;
            this.id = id;
        }

        @Override
        protected TimeCardData[] doInBackground(Void... params) {
            final TimeCardDataDao dao = getDao(activity);
            // The id must be non-null here. The renderer-only doRetrieve passes "" to select every
            // record.
            if(id.equals(""))
                return dao.getAll().toArray(new TimeCardData[]{});
            else
                return dao.get(id).toArray(new TimeCardData[]{});
        }

        @Override
        protected void onPostExecute(TimeCardData[] timeData) {
            // Delivers the array on the UI thread, after the background query has finished.
            renderer.render(timeData);
        }
    }


}
