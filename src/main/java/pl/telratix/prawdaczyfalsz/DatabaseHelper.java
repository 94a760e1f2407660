package pl.telratix.prawdaczyfalsz;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens a prebuilt SQLite file copied from the assets into the databases directory, and hands out
 * its questions in shuffled order. All query state is static, so it is shared by every instance
 * and lasts for the whole process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "SQL";

    private static Cursor cursor;
    public static String questionText;
    public static String answerText;
    public static boolean answerBool;

    // The folder the context keeps the application's databases in (getDatabasePath).
    private final String DB_PATH;

    private static final String DB_NAME = "Questions";

    private static SQLiteDatabase myDatabase;

    private final Context myContext;

    /**
     * Holds the ids 1..count. It is filled once, then reshuffled each time a round of questions
     * wraps around.
     */
    private static ArrayList<Integer> numbers = new ArrayList<Integer>();
    private static boolean shuffled = false;
    private static boolean counted = false;
    private static boolean added = false;
    private static boolean recopied = false;
    /**
     * Starts at -1, so the first randomize moves it to index 0.
     */
    private static int nextNumber = -1;
    private static int count = -1;

    /**
     * Constructor Takes and keeps a reference of the passed context in order
     * to access to the application assets and resources.
     */
    public DatabaseHelper(Context context) {

        // Version 15: raising it makes SQLiteOpenHelper call onUpgrade, which copies the asset
        // over the existing file again.
        super(context, DB_NAME, null, 15);
        myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            copyDatabase();
            // This does nothing once counted is set, so a count taken earlier in the process is
            // kept. It counts through the helper's handle, as myDatabase is not yet set in a new
            // process.
            myDatabase = db;
            getQuestionCount();
        } catch (IOException e) {
            // the upgrade fails, so the next open copies again
            throw new Error("Error copying database");
        }
    }

    public void createDatabase() throws IOException {

        boolean dbExist = checkDatabase();

        if (!dbExist) {

            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are gonna be able to overwrite that
            // database with our database.
            this.getReadableDatabase();

            try {

                copyDatabase();

            } catch (IOException e) {

                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Checks existence by trying to open the file read-only. Any SQLiteException, including a file
     * that is there but will not open, counts as missing and leads to a fresh copy.
     */
    private boolean checkDatabase() {

        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database does't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Overwrites the target file with the asset in 1024-byte chunks. A read returning 0 or -1 ends
     * the loop.
     */
    private void copyDatabase() throws IOException {

        Log.i(TAG, "Kopiowanie bazy danych");

        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = null;
        try {
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            // Close the streams
            if (myOutput != null) {
                myOutput.close();
            }
            myInput.close();
        }

    }

    public void openDatabase() throws SQLException {
        // Goes through the helper first so its version check, and any onUpgrade copy, runs before
        // the count query uses myDatabase. The handle is then replaced by a direct read-only open.
        myDatabase = getReadableDatabase();

        if (count == -1) {
            getQuestionCount();
        }

        // Open the database
        String myPath = DB_PATH + DB_NAME;
        myDatabase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * Counts once per process. On a corrupt file it copies the asset again and retries, once per
     * process; a copy that is corrupt too, and other SQLite errors, leave count at -1 and counted
     * false, so the next openDatabase tries again.
     */
    public void getQuestionCount() {

        if (!counted) {
            try {
                cursor = myDatabase.rawQuery(
                        "SELECT count(*) FROM Questions", null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
                cursor.close();
                counted = true;
                Log.i(TAG, "count: " + count);
            } catch (SQLiteDatabaseCorruptException e) {
                if (recopied) {
                    return;
                }
                recopied = true;
                try {
                    copyDatabase();
                    getQuestionCount();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (SQLiteException e) {
                // zapytanie sie nie powiodlo - liczba pytan pozostaje nieustalona
            }
        }
    }

    /**
     * Loads the row whose _id is numbers[nextNumber] into the static fields. Call randomize first,
     * because index -1 or an empty list throws an exception that is not caught here.
     */
    public void setData() {
        try {
            int questionId = numbers.get(nextNumber);

            Log.i(TAG, "Wez pytanie, z id: " + questionId);
            // wez pytanko i odpowiedz, z id
            cursor = myDatabase.query("Questions", new String[] { "_id",
                            "question", "answer", "correct" }, "_id = " + questionId,
                    null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

            questionText = cursor.getString(1);

            // Column 2 ("answer") becomes the boolean, and column 3 ("correct") becomes
            // answerText.
            if (cursor.getInt(2) == 1) {
                answerBool = true;
            } else {
                answerBool = false;
            }
            answerText = cursor.getString(3);

            cursor.close();
        } catch (CursorIndexOutOfBoundsException e) {
            // brak pytania o tym id - wylosuj kolejne
            Log.i(TAG, "Bład!!");
            cursor.close();
            // The id has no row, so moveToFirst found nothing. Advance to the next shuffled id;
            // randomize loads it itself.
            randomize();
            setData();
        }
    }

    @Override
    public synchronized void close() {

        if (myDatabase != null)
            myDatabase.close();

        super.close();

    }

    /**
     * Moves to the next id and wraps at count, reshuffling for a new round. Example: with count 3
     * the ids are 1..3; after the third question nextNumber reaches 3, resets to 0 and the list is
     * shuffled again. It needs count from getQuestionCount; with count -1 the list stays empty
     * until a later count fills it.
     */
    public void randomize() {

        if ((++nextNumber >= count)) {

            shuffled = false;
            nextNumber = 0;
        }

        if (!added) {
            addNumbers();
        }

        if (!shuffled) {
            shuffle();
        }

        Log.i("NUMBERS_BAZA", numbers+"");

        Log.i(TAG, numbers.get(nextNumber)+"");
        setData();
    }

    private void shuffle() {
        Log.i(TAG, "Shuffled!");
        Collections.shuffle(numbers);
        shuffled = true;
    }

    /**
     * Assumes _id values run from 1 to count. Gaps are skipped by the retry in setData.
     */
    private void addNumbers() {
        Log.i(TAG, "addNumbers");
        for (int i = 1; i < count + 1; i++) {
            numbers.add(i);
        }
        added = count > 0;
    }
}
