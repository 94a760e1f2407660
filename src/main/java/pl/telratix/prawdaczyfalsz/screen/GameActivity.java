/*
 * Runs one level of the true/false quiz, question by question. prepareGame picks a random question
 * and advances the index, and waitForUser starts a 36-second countdown and wires the two answer
 * buttons. checkAnswer, or the timer running out, scores the answer, takes a life if it is wrong,
 * and calls prepareGame again. The level ends in the Win screen once the index passes the level's
 * question count, or in Lost when no life is left. Game state lives in static fields of
 * Scoreboard, Life, Stage and HelperClass.
 */
package pl.telratix.prawdaczyfalsz.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.IOException;

import pl.telratix.prawdaczyfalsz.DatabaseHelper;
import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Advert;
import pl.telratix.prawdaczyfalsz.object.Life;
import pl.telratix.prawdaczyfalsz.object.Scoreboard;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;

public class GameActivity extends Activity {
    private CountDownTimer timer = null;
    private Intent mIntent;
    private static DatabaseHelper mDatabase;

    private Typeface tf;

    /**
     * Milliseconds; onCreate shows it as 36 seconds, and StageCountDownTimer counts down from it.
     */
    private final long startTime = 36 * 1000; // czas trwania odliczania
    /**
     * Whole seconds from the latest tick; checkAnswer uses it for both the elapsed time and the
     * score.
     */
    private int leftTime = 0; // pamieta ile zostalo sekund gdy uzytkownik zaznaczyl odpowiedz


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tf = Typeface.createFromAsset(getAssets(), "font/englebert.ttf");

        // Premium users get the banner hidden and no interstitial request.
        if (HelperClass.premium) hideAd();
        else Advert.loadAdvert(this);

        ((TextView) findViewById(R.id.questionsToGo)).setTypeface(tf);
        ((TextView) findViewById(R.id.levelTextView)).setTypeface(tf);
        ((TextView) findViewById(R.id.orTextView)).setTypeface(tf);
        ((TextView) findViewById(R.id.scoreTextView)).setTypeface(tf);
        ((TextView) findViewById(R.id.timeTextView)).setTypeface(tf);
        ((TextView) findViewById(R.id.questionTextView)).setTypeface(tf);

        // Must come before any answer, because lifeLost updates these views.
        Life.setLife((ImageView) findViewById(R.id.heartImageView1),
                (ImageView) findViewById(R.id.heartImageView2),
                (ImageView) findViewById(R.id.heartImageView3));

        // Starts at 0 so the increment in prepareGame makes the first question number 1.
        HelperClass.currentQuestion = 0;

        Sound.context = this; // kontekst dla dzwiekow
        // Stays true until a wrong answer in checkAnswer clears it.
        HelperClass.achievementLife = true;

        // jesli dojdzie do zera timer zada pytanie z gory
        timer = new StageCountDownTimer(startTime, 1000);
        ((TextView) findViewById(R.id.timeTextView)).setText(String.valueOf(startTime / 1000));

        // Must run before prepareGame, which reopens this same helper.
        setDatabase();

        prepareGame();
    }

    private void hideAd() {
        final AdView adLayout = (AdView) this.findViewById(R.id.adView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adLayout.setEnabled(false);
                adLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the database, opens it once to count questions, and closes it. An IOException is
     * rethrown as an Error.
     */
    private void setDatabase() {
        mDatabase = new DatabaseHelper(this);
        try {
            mDatabase.createDatabase();
            mDatabase.openDatabase();
            mDatabase.getQuestionCount();
            mDatabase.close();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
    }

    /**
     * Loads a random question into DatabaseHelper's static fields, then increments the index. At
     * level 1, with 5 questions, the sixth call finds 6 > 5 and moves to the next stage instead of
     * showing it.
     */
    private void prepareGame() {
        mDatabase.openDatabase();
        mDatabase.randomize();
        mDatabase.close();

        if (++HelperClass.currentQuestion > Stage.questions()) nextStage();
        else {
            drawUI();
            waitForUser();
        }
    }

    private void waitForUser() {
        // start always restarts the countdown from the full 36 seconds. The button listeners are
        // replaced for each question.
        timer.start();

        findViewById(R.id.trueImageView)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.image_click));
                        checkAnswer(true);
                    }
                });

        findViewById(R.id.falseImageView)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.image_click));
                        checkAnswer(false);
                    }
                });
    }

    private void checkAnswer(boolean userAnswer) {
        // Cancelling first keeps onFinish from also costing a life for this question.
        timer.cancel();
        // Elapsed milliseconds based on the last tick: with leftTime 30, this adds 36000 - 30000 =
        // 6000.
        Scoreboard.addTime(startTime - leftTime * 1000);

        if (DatabaseHelper.answerBool == userAnswer) {
            Sound.answerSound(true);
            DialogAnswer.show(GameActivity.this, true);
            Scoreboard.goodAnswers++;
            // Gain is level times (seconds left plus lives), divided by 3 in integer division.
            // Level 2 with 30 s left and 3 lives gives 2 * 33 / 3 = 22.
            Scoreboard.score = (Scoreboard.score + ((Stage.stageLevel * (leftTime + Life.heart)) / 3));
        } else {
            Sound.answerSound(false);
            HelperClass.achievementLife = false;
            DialogAnswer.show(GameActivity.this, false);
            Scoreboard.badAnswers++;
            Life.lifeLost();
            // No correct-answer alert is shown when the stored text is the string "null".
            if (!DatabaseHelper.answerText.equals("null"))
                Alert.show(this, "Poprawna odpowiedź", DatabaseHelper.answerText);
        }

        // Checked after the answer, so losing the last life ends the game instead of loading
        // another question.
        if (!Life.isAlive()) {
            endGame();
        } else {
            prepareGame();
        }
    }

    private void drawUI() {
        // Wypisz pytanie
        ((TextView) findViewById(R.id.questionTextView))
                .setText(DatabaseHelper.questionText);
        Stage.draw((TextView) findViewById(R.id.levelTextView),
                (TextView) findViewById(R.id.questionsToGo));
        Scoreboard.draw((TextView) findViewById(R.id.scoreTextView));
    }

    private void nextStage() {
        // Stage.nextStage keeps the score and refills lives before the Win screen opens.
        Stage.nextStage();
        Alert.dismiss();
        mIntent = new Intent(getApplicationContext(), Win.class);
        startActivity(mIntent);
        finish();
    }

    private void endGame() {
        Alert.dismiss();
        mIntent = new Intent(getApplicationContext(), Lost.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Alert.dismiss();
        // Cancelled so the countdown cannot fire after the activity finishes.
        timer.cancel();
        mIntent = new Intent(getApplicationContext(), MainMenu.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onPause() {
        timer.cancel();
        Alert.dismiss();
        DialogAnswer.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, R.anim.slide_up);
        drawUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown restarts from the full 36 seconds, not from where onPause or onStop
        // cancelled it.
        timer.start();
    }

    @Override
    protected void onStop() {
        timer.cancel();
        Alert.dismiss();
        DialogAnswer.dismiss();
        super.onStop();
    }

    /**
     * Ticks every second to show the remaining time. When time runs out, onFinish calls
     * prepareGame, which increments the question index, so the unanswered question counts as used.
     */
    private class StageCountDownTimer extends CountDownTimer {
        public StageCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // A timeout costs a life like a wrong answer, but adds no time, no bad-answer count
            // and no correct-answer alert, and leaves achievementLife unchanged.
            HelperClass.achievementLate = true;
            Sound.answerSound(false);
            DialogAnswer.show(GameActivity.this, false);
            Life.lifeLost();
            if (!Life.isAlive()) {
                endGame();
            } else {
                prepareGame();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds, so 35400 ms left gives 35. The warning sound plays on
            // the tick that reads 5.
            leftTime = (int) millisUntilFinished / 1000;
            ((TextView) findViewById(R.id.timeTextView)).setText(String.valueOf(leftTime));
            if (leftTime == 5) {
                Sound.endTime();
            }
        }
    }
}
