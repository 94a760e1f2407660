/*
 * Tests how DatabaseHelper draws questions from its copied database: each question once per
 * shuffled round, a missing id skipped, and a new copy once the stored version changes. Before
 * each test, freshInstall clears the helper's static draw state by reflection, because those
 * statics would otherwise carry over between tests run in one process, and then copies the
 * database. draw opens the database once, calls randomize n times and collects the static
 * questionText after each call.
 */
package pl.telratix.prawdaczyfalsz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DatabaseHelperTest extends GameTest {

	private DatabaseHelper db;

	/** A fresh install, and the draw state of a fresh process. */
	@Before
	public void freshInstall() throws Exception {
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "numbers", new ArrayList<Integer>());
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "shuffled", false);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "counted", false);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "added", false);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "nextNumber", -1);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "count", -1);
		db = new DatabaseHelper(context);
		db.createDatabase();
	}

	private List<String> draw(int n) {
		List<String> questions = new ArrayList<String>();
		db.openDatabase();
		for (int i = 0; i < n; i++) {
			db.randomize();
			questions.add(DatabaseHelper.questionText);
		}
		db.close();
		return questions;
	}

	@Test
	public void everyQuestionOnceBeforeAnyRepeatsThenAReshuffledRound() {
		db.openDatabase();
		db.close();
		// count is read only after an open and close, the same state the draws below start from.
		int count = ReflectionHelpers.getStaticField(DatabaseHelper.class, "count");
		assertTrue(count >= 30);
		// With count 30, this makes 60 draws in two rounds: draws 0 to 29 and 30 to 59 must each
		// hold 30 different texts, and the two sets must match.
		List<String> questions = draw(2 * count);
		assertEquals(count, new HashSet<String>(questions.subList(0, count)).size());
		assertEquals(count, new HashSet<String>(questions.subList(count, 2 * count)).size());
		assertEquals(new HashSet<String>(questions.subList(0, count)), new HashSet<String>(questions.subList(count, 2 * count)));
	}

	@Test
	public void anIdWithNoRowIsSkipped() {
		SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("Questions").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		String missing = android.database.DatabaseUtils.stringForQuery(file, "SELECT question FROM Questions WHERE _id = ?",
				new String[] { "7" });
		// The row is removed in the file itself, behind the helper's back, and its text is kept to
		// check that it never comes out of a draw.
		file.delete("Questions", "_id = ?", new String[] { "7" });
		file.close();

		// ids run 1..count, so count - 1 draws take one round with the gap at 7
		db.openDatabase();
		db.close();
		int draws = (Integer) ReflectionHelpers.getStaticField(DatabaseHelper.class, "count") - 1;
		List<String> questions = draw(draws);
		assertEquals(draws, new HashSet<String>(questions).size());
		assertFalse(questions.contains(missing));
	}

	/** An update of the game raises the version: its first open in a new process copies the questions again. */
	@Test
	public void anUpdateCopiesTheQuestionsAgain() {
		SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("Questions").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		file.delete("Questions", "_id = ?", new String[] { "7" });
		file.setVersion(14);
		file.close();
		db.close();
		// Clearing the static handle makes the next helper open the file anew, as a new process
		// would.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "myDatabase", null);

		db = new DatabaseHelper(context);
		List<String> questions = draw(40);
		// A count of 40 with 40 different texts shows that the rows were copied again and the
		// edited file was not kept.
		assertEquals(40, (int) ReflectionHelpers.getStaticField(DatabaseHelper.class, "count"));
		assertEquals(40, new HashSet<String>(questions).size());
	}
}
