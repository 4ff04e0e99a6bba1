/*
 * Wraps one SQLite database opened through SQLiteAssetHelper and offers reads and writes on its
 * videos and red_circles tables. Callers share the single instance from getInstance. Its instance
 * methods use the public database handle opened writable in the constructor, while the static
 * methods take a handle from the caller. Reads map cursor rows to VideoItem or Keyframe objects,
 * count rows with Count(*), or find an obstacle's earliest and latest time. Writes set is_locked
 * or user_score on rows chosen by id or by name patterns such as cgi or clip, and rawQuery runs
 * arbitrary SQL, reporting Success or the error text in a second cursor.
 */
package progress;

import model.Keyframe;
import model.VideoItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrizo.theorytest.db.dbassethelper.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountInfo extends SQLiteAssetHelper {

    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls still
     * build only one helper.
     */
    private static AccountInfo instance;

    public SQLiteDatabase database;

    /**
     * Queries the videos database, mainly video lock states and user scores.
     *
     * @param context
     */
    private AccountInfo(Context context) {
        super(context, "hpt_database.db", null, 5);

        // Opening here means a failure to open surfaces from getInstance, and every later instance
        // method reuses this one handle.
        this.database = getWritableDatabase();
    }

    public synchronized static AccountInfo getInstance(Context context) {

        if (instance == null) {
            // The application context keeps the long-lived singleton from holding on to an
            // Activity.
            instance = new AccountInfo(context.getApplicationContext());
        }
        return instance;

    }

    public static void unlockCgiVideos(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("is_locked", 0);
        // LIKE '%cgi%' matches cgi anywhere in the name, and SQLite's LIKE ignores ASCII case by
        // default, so CGI matches as well.
        database.update("videos", values, "video_name LIKE '%cgi%'", null);
    }


    /**
     * Counts the number of CGI videos
     *
     * @param database
     * @return number of CGI videos or -1 if nothing was returned
     */
    public static int countCgiVideos(SQLiteDatabase database) {

        // Serves both as the selected expression and as the name passed to getColumnIndex, which
        // works because SQLite names an unaliased result column after its expression text.
        String count = "Count(*)";

        Cursor mCPointer = null;

        mCPointer = database.query(

                "videos",
                new String[]{count},
                "video_name LIKE '%cgi%'",
                null,
                null,
                null,
                null,
                null
        );

        // A Count(*) query yields one row even when nothing matches, giving 0, so -1 comes only
        // from a null cursor or an empty one.
        if (mCPointer != null) {
            if (mCPointer.getCount() > 0) {
                mCPointer.moveToFirst();
                int cgiCount = mCPointer.getInt(mCPointer.getColumnIndex(count));
                mCPointer.close();
                return cgiCount;
            }
        }
        return -1;

    }

    /**
     * Counts the number of unlocked CGI videos
     *
     * @param database
     * @return number of unlocked CGI videos or -1 if nothing was returned
     */
    public static int countUnlockedCgiVideos(SQLiteDatabase database) {

        String count = "Count(*)";

        Cursor mCPointer = null;

        // Both conditions must hold: with three cgi videos, one of them locked, the result is 2.
        mCPointer = database.query(

                "videos",
                new String[]{count},
                "(video_name LIKE '%cgi%' )"
                        + " AND (is_locked=0 )",
                null,
                null,
                null,
                null,
                null
        );

        if (mCPointer != null) {
            if (mCPointer.getCount() > 0) {
                mCPointer.moveToFirst();
                int unlockedCgiCount = mCPointer.getInt(mCPointer.getColumnIndex(count));
                mCPointer.close();
                return unlockedCgiCount;
            }
        }
        return -1;

    }

    /**
     * selection and selectionArgs go straight to SQLiteDatabase.query, so each ? in selection is
     * filled from selectionArgs in order; sortOrder and limit may be null for no ordering or
     * limit. The result is an empty list, not null, when nothing matches.
     */
    public List queryVideos(
            String selection,
            String[] selectionArgs,
            String sortOrder,
            String limit
    ) {

        List allVideos = new ArrayList();
        // The columns are read back by name below, so their order here does not matter, but each
        // must exist in the videos table.
        String[] columns = new String[]{"_id", "video_name",
                "thumbnail_name",
                "frames_per_second",
                "original_width",
                "original_height",
                "video_length",
                "user_score",
                "is_locked"};

        Cursor fc = null;

        fc = database.query("videos", columns, selection, selectionArgs, null, null, sortOrder, limit);

        if (fc != null) {
            if (fc.getCount() > 0) {

                fc.moveToFirst();

                // A do-while fits here because getCount() > 0 guarantees moveToFirst lands on a
                // row.
                do {
                    int id = fc.getInt(fc.getColumnIndex("_id"));
                    String video_name = fc.getString(fc.getColumnIndex("video_name"));
                    String thumbnail_name = fc.getString(fc.getColumnIndex("thumbnail_name"));
                    float frames_per_second = fc.getFloat(fc.getColumnIndex("frames_per_second"));
                    int original_width = fc.getInt(fc.getColumnIndex("original_width"));
                    int original_height = fc.getInt(fc.getColumnIndex("original_height"));
                    double video_length = fc.getDouble(fc.getColumnIndex("video_length"));
                    int user_score = fc.getInt(fc.getColumnIndex("user_score"));
                    // Any positive is_locked value counts as locked; 0 or a negative value counts
                    // as unlocked.
                    boolean is_locked = fc.getInt(fc.getColumnIndex("is_locked")) > 0 ? true : false;

                    VideoItem v = new VideoItem(id, video_name, thumbnail_name, frames_per_second, original_width, original_height, video_length, user_score, is_locked);

                    allVideos.add(v);

                } while (fc.moveToNext());
            }
            fc.close();
        }
        return allVideos;

    }




    /**
     * Query all columns for all videos
     *
     * @return List<VideoItem>
     */
    public List getAllVideos() {
        List allVideos = new ArrayList();
        String[] columns = new String[]{"_id", "video_name", //0, 1
                "thumbnail_name", //2
                "frames_per_second", // 3
                "original_width", // 4
                "original_height", // 5
                "video_length", //6
                "user_score",
                "is_locked"};

        Cursor fc = null;

        // Ordered by _id ascending; unlockLockedVideos depends on this order to decide which
        // videos it unlocks first.
        fc = database.query("videos", columns, null, null, null, null, "_id ASC", null);

        if (fc != null) {
            if (fc.getCount() > 0) {

                fc.moveToFirst();

                do {
                    int id = fc.getInt(fc.getColumnIndex("_id"));
                    String video_name = fc.getString(fc.getColumnIndex("video_name"));
                    String thumbnail_name = fc.getString(fc.getColumnIndex("thumbnail_name"));
                    float frames_per_second = fc.getFloat(fc.getColumnIndex("frames_per_second"));
                    int original_width = fc.getInt(fc.getColumnIndex("original_width"));
                    int original_height = fc.getInt(fc.getColumnIndex("original_height"));
                    double video_length = fc.getDouble(fc.getColumnIndex("video_length"));
                    int user_score = fc.getInt(fc.getColumnIndex("user_score"));
                    boolean is_locked = fc.getInt(fc.getColumnIndex("is_locked")) > 0 ? true : false;

                    VideoItem v = new VideoItem(id, video_name, thumbnail_name, frames_per_second, original_width, original_height, video_length, user_score, is_locked);

                    allVideos.add(v);

                } while (fc.moveToNext());
            }
            fc.close();
        }
        return allVideos;
    }

    /**
     * Get the number of all videos
     *
     * @return integer=# of videos or -1 for error
     */
    public int countVideos() {
        String count = "Count(*)";

        Cursor mCPointer = null;

        String[] columns = new String[]{count};

        // No selection, so every row of videos is counted.
        mCPointer = database.query("videos", columns, null, null, null, null, null, null);

        if (mCPointer != null) {
            if (mCPointer.getCount() > 0) {
                mCPointer.moveToFirst();
                int vCount = mCPointer.getInt(mCPointer.getColumnIndex(count));

                mCPointer.close();

                return vCount;
            }
        }
        return -1;
    }

    /**
     * Get the number of all videos that are unlocked
     *
     * @return integer=# of videos or -1 for error
     */

    public int countUnlockedVideos() {
        String count = "Count(*)";

        Cursor mCPointer = null;

        String[] columns = new String[]{count};

        // Counts only rows whose is_locked is exactly 0, so a negative value is neither counted
        // here nor read as locked by the list queries.
        mCPointer = database.query("videos", columns, "is_locked=0", null, null, null, null, null);

        if (mCPointer != null) {
            if (mCPointer.getCount() > 0) {
                mCPointer.moveToFirst();
                int vCount = mCPointer.getInt(mCPointer.getColumnIndex(count));

                mCPointer.close();

                return vCount;
            }
        }
        return -1;
    }

    /**
     * Returns all red circles of the given obstacle, ordered by time.
     *
     * @param obstacleID
     * @return list of Keyframe
     */
    public ArrayList getRedCircles(int obstacleID) {
        ArrayList allObstacles = new ArrayList();

        String[] columns = new String[]{"_id", "center_x", "center_y", "inner_radius", "time"};
        // obstacleID is an int, so the clause is always a plain number comparison such as
        // obstacle_id=7.
        String sqlWhereQuery = "obstacle_id=" + obstacleID;

        // Ordered by time ascending, so the returned keyframes run from earliest to latest.
        Cursor fc = database.query("red_circles", columns, sqlWhereQuery, null, null, null, "time ASC", null);

        if (fc != null) {
            if (fc.getCount() > 0) {

                fc.moveToFirst();

                do {
                    int id = fc.getInt(fc.getColumnIndex("_id"));
                    double center_x = fc.getDouble(fc.getColumnIndex("center_x"));
                    double center_y = fc.getDouble(fc.getColumnIndex("center_y"));
                    double inner_radius = fc.getDouble(fc.getColumnIndex("inner_radius"));
                    double time = fc.getDouble(fc.getColumnIndex("time"));


                    Keyframe v = new Keyframe(id,
                            center_x,
                            center_y,
                            inner_radius,
                            time);

                    allObstacles.add(v);
                } while (fc.moveToNext());
            }
            fc.close();
        }
        return allObstacles;
    }

    /**
     * This is a global sql query that takes in the complete query string and
     * returns the results: position 0 holds the result cursor (null if there are no rows),
     * position 1 holds a message cursor with "Success" or the error message
     *
     * @param sql
     * @return Arraylist[result,position=0],[message,position=1]
     */
    public ArrayList rawQuery(String sql) {
        // Callers reading the message cursor by column name must use this exact string.
        String[] errorMsg = {"mesage"};
        // Both slots get null right away so later set(0) and set(1) calls have an index to
        // replace; set beyond the list's size would throw.
        ArrayList result = new ArrayList(2);

        MatrixCursor errorPointer = new MatrixCursor(errorMsg);

        //populate list
        //0=result cursor:1=message cursor
        result.add(null);
        result.add(null);

        Cursor masterPointer = null;

        try {
            masterPointer = database.rawQuery(sql, null);

            //add a success message
            errorPointer.addRow(new Object[]{"Success"});
            result.set(1, errorPointer);


            // An empty or null result still keeps the Success message, with slot 0 left null and
            // the empty cursor closed here. A non-empty cursor is handed to the caller, who then
            // owns it.
            if (masterPointer == null || masterPointer.getCount() < 1) {
                if (masterPointer != null) {
                    masterPointer.close();
                }
                return result;
            }
            result.set(0, masterPointer);

            masterPointer.moveToFirst();

            return result;
        } catch (SQLException e) {
            //add error message to position 1 of the list
            Log.d("printing exception", e.getMessage());

            // Concatenating with an empty string turns a null message into the text null, so the
            // row always holds a String.
            errorPointer.addRow(new Object[]{"" + e.getMessage()});

            result.set(1, errorPointer);
            return result;
        } catch (Exception e) {
            // Any other exception takes the same path: logged, then reported as the message row
            // with slot 0 left null.
            Log.d("printing exception", e.getMessage());
            errorPointer.addRow(new Object[]{"" + e.getMessage()});

            //add errorpointer to list
            result.set(1, errorPointer);
            return result;
        }
    }

    /**
     * Scans every time stored for the obstacle and keeps the smallest and largest; times 2.5, 1.0
     * and 4.0 give {1.0, 4.0}. Throws a RuntimeException when the obstacle has no rows.
     */
    public double[] getStartAndEndTimes(int obstacle_id) {
        String[] columns = new String[]{"time"};

        String sqlWhereQuery = "obstacle_id=" + obstacle_id;

        Cursor fc = database.query("red_circles", columns, sqlWhereQuery, null, null, null, null, null);
        if (fc == null || fc.getCount() <= 0) {
            if (fc != null) {
                fc.close();
            }
            throw new RuntimeException("(retrieveStartAndEndTimesOfObstacle) no times for obstacle: " + obstacle_id);
        }
        fc.moveToFirst();

        // -1.0 marks a bound not yet seen, so the first row's time seeds both.
        double startTime = -1.0;
        double endTime = -1.0;

        do {
            double time = fc.getDouble(fc.getColumnIndex("time"));
            if (startTime < 0.0) {
                startTime = time;
            } else {
                startTime = Math.min(time, startTime);
            }
            if (endTime < 0.0) {
                endTime = time;
            } else {
                endTime = Math.max(time, endTime);
            }
        } while (fc.moveToNext());
        fc.close();

        // With only non-negative times, one row sets both bounds, so this throws only when
        // negative times were stored.
        if (startTime < 0.0 || endTime < 0.0) {
            throw new RuntimeException("(retrieveStartAndEndTimesOfObstacle) negative times: " + startTime + ", " + endTime);
        }

        return new double[]{startTime, endTime};
    }


    /**
     * Unlock all videos
     */
    public void unlockAllVideos() {
        ContentValues values = new ContentValues();
        values.put("is_locked", 0);
        // With no where clause, every row in videos is unlocked.
        database.update("videos", values, null, null);
    }

    /**
     * Lock all cgi videos
     */
    public void lockCgiVideos() {
        ContentValues values = new ContentValues();
        values.put("is_locked", 1);
        // Uses the same name pattern as unlockCgiVideos, so the two calls touch the same rows.
        database.update("videos", values, "video_name LIKE '%cgi%'", null);
    }

    /**
     * this is to unlock cgi videos
     */
    public void unlockCgiVideos() {

        // Delegates to the static overload with this instance's handle.
        unlockCgiVideos(database);
    }

    /**
     * Unlocks up to two locked videos, in _id order
     */
    public boolean unlockLockedVideos() {
        // Walks all videos in _id order and unlocks each locked one, stopping after two. It
        // returns false in every case, so the result does not show whether anything changed.
        int i = 0;

        List allVideos = getAllVideos();
        for (Iterator iterator = allVideos.iterator(); iterator.hasNext(); ) {
            VideoItem videoItem = (VideoItem) iterator.next();
            if (videoItem.isLocked()) {
                String id = videoItem.getVideoName();

                ContentValues values = new ContentValues();
                values.put("is_locked", 0);

                // The update matches on video_name, bound through ?, so every row sharing that
                // name is unlocked by this one step.
                database.update("videos", values, "video_name=?", new String[]{String.valueOf(id)});
                i++;
            }
            // Checked after each video, so once two have been unlocked the loop ends and any
            // further locked videos stay locked.
            if (i >= 2) {
                break;
            }
        }
        return false;
    }

    /**
     * this is to unlock clip videos
     */
    public void unlockClipVideos() {
        ContentValues values = new ContentValues();
        values.put("is_locked", 0);

        // Matches clip anywhere in the name, ignoring ASCII case as SQLite's LIKE does by default.
        database.update("videos", values, "video_name LIKE '%clip%'", null);

    }

    /**
     * set user score for one video item
     *
     * @param _id
     * @param _newScore
     */
    public void setUserScore(int _id, int _newScore) {

        ContentValues values = new ContentValues();
        values.put("user_score", _newScore);

        // _id is an int, so the clause is always a plain comparison such as _id=12.
        String selection = "_id=" + _id;

        // An id with no matching row updates nothing and raises no error.
        database.update("videos", values, selection, null);
    }

    public void lockClipVideos() {
        ContentValues values = new ContentValues();
        values.put("is_locked", 1);

        // Sets is_locked to 1 on the same rows unlockClipVideos clears.
        database.update("videos", values, "video_name LIKE '%clip%'", null);

    }

    /**
     * Resets the scores of the CGI videos to 0, as when the CGI videos are taken away.
     */
    public void clearCgi() {
        ContentValues values = new ContentValues();
        values.put("user_score", 0);

        // Binds the pattern through ? rather than writing it inline, but matches the same rows as
        // the '%cgi%' clauses elsewhere; is_locked is left unchanged.
        database.update("videos", values, "video_name LIKE ?", new String[]{"%cgi%"});
    }

    /**
     * this methods resets user scores on each video to 0...
     */
    public void resetUserScores() {
        ContentValues values = new ContentValues();
        values.put("user_score", 0);

        // No where clause, so every video's score becomes 0 while its lock state is kept.
        database.update("videos", values, null, null);

    }

}
