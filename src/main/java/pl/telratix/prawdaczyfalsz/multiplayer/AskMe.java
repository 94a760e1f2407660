package pl.telratix.prawdaczyfalsz.multiplayer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Sound;

/**
 * Two-player mode in OneQuestion's rooms in which the players write the questions for each other:
 * the game leader asks first, and whoever answered asks the next one. Sign-in, matching, chat,
 * scores, the end of the game and the statistics are OneQuestion's.
 */
public class AskMe extends OneQuestion {

	// Everything clickable on this mode's screen.
	final static int[] ASK_CLICKABLES = { R.id.button_accept_popup_invitation, R.id.button_invite_players,
			R.id.button_see_invitations, R.id.button_sign_in, R.id.button_sign_out, R.id.button_quick_game_btn,
			R.id.chatBtn, R.id.askOpponent };

	{
		// its own room variant and message prefix, so it never meets a OneQuestion player
		GAME_MODE_ID = 1338;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp_askme);

		for (int id : ASK_CLICKABLES)
			findViewById(id).setOnClickListener(this);

		((TextView) findViewById(R.id.myScoreTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.opponentOneScoreTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.questionTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.please_wait)).setTypeface(tf);

		if (HelperClass.premium) {
			hideAd();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatBtn:
			Sound.pushButton();
			chatDialog();
			break;
		case R.id.askOpponent:
			Sound.pushButton();
			askDialog();
			break;
		case R.id.button_invite_players:
			// a two-player mode: one opponent to pick
			Sound.pushButton();
			switchToScreen(R.id.screen_wait);
			startActivityForResult(getGamesClient().getSelectPlayersIntent(1, 1), RC_SELECT_PLAYERS);
			break;
		default:
			super.onClick(v);
		}
	}

	/** A new game: nobody asks until the leader's turn comes. */
	@Override
	void startGame() {
		findViewById(R.id.askOpponent).setVisibility(View.GONE);
		super.startGame();
	}

	/** Where OneQuestion's leader hands out a question from the database, the player writes one. */
	@Override
	void broadcastAnswerQuestion(String s) {
		myTurnToAsk();
	}

	/** Whoever answered asks the next question. */
	@Override
	void checkAnswer(boolean userAnswer) {
		super.checkAnswer(userAnswer);
		myTurnToAsk();
	}

	void myTurnToAsk() {
		findViewById(R.id.trueImageView).setVisibility(View.GONE);
		findViewById(R.id.falseImageView).setVisibility(View.GONE);
		findViewById(R.id.askOpponent).setVisibility(View.VISIBLE);
	}

	void askDialog() {
		final Dialog askDialog = new Dialog(AskMe.this, android.R.style.Theme_Dialog);
		askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		askDialog.setContentView(R.layout.activity_dialog_ask);

		((TextView) askDialog.findViewById(R.id.titleDialogTextView)).setTypeface(tf);
		((TextView) askDialog.findViewById(R.id.infoTextDialogTextView)).setTypeface(tf);

		View.OnClickListener answerListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperClass.buttonClick(AskMe.this, v);
				String question = ((EditText) askDialog.findViewById(R.id.questionEditText)).getText().toString();

				// An empty statement is not sent and the dialog stays open.
				if (!question.trim().equals("")) {
					askDialog.dismiss();
					sendQuestion(question, v.getId() == R.id.trueAnswerImageView);
				}
			}
		};
		askDialog.findViewById(R.id.trueAnswerImageView).setOnClickListener(answerListener);
		askDialog.findViewById(R.id.falseAnswerImageView).setOnClickListener(answerListener);
		askDialog.show();
	}

	/** Sends the statement as OneQuestion's question message and waits for the answer. */
	void sendQuestion(String question, boolean answer) {
		sendData((GAME_MODE_ID + "e2" + question + GAME_MODE_ID + (answer ? "d1" : "d0")).getBytes());
		findViewById(R.id.askOpponent).setVisibility(View.GONE);
		setQuestion(question);
	}
}
