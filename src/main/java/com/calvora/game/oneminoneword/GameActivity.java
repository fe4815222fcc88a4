/*
 * Runs one timed word-guessing round. The current level's answer word is read from the database
 * and padded with random letters to twelve shuffled tiles. The player moves tiles into up to nine
 * answer slots, and each move ends in checkAns, which compares the slots' joined text with the
 * answer. Two hints paid with coins act on the same buttons: one hides the random padding letters
 * in two halves, the other locks one correct letter into its slot. A correct answer or the end of
 * the countdown opens an animated result dialog that turns the seconds left into score, coins and
 * a life change, and advances the stored level. State is shared through static fields and the
 * button texts themselves, and the setup steps in onCreate must run in their given order.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calvora.game.classes.Question;
import com.calvora.game.services.GetNamesService;
import com.calvora.game.userfunctions.DatabaseFunctions;
import com.calvora.game.utility.MySingleton;

import java.util.Locale;
import java.util.Random;

/**
 * Implements the text-to-speech init callback so that the intro prompt is spoken once the engine
 * is ready. Deprecation warnings are suppressed because of showDialog/onCreateDialog,
 * Display.getHeight and the old PreferenceManager used below.
 */
@SuppressWarnings("deprecation")
public class GameActivity extends Activity implements TextToSpeech.OnInitListener{

    /**
     * Ids passed to showDialog; onCreateDialog switches on them to build each dialog.
     */
    private static final int DIALOG_ERROR_INTERNET_CONNECTION = 1;
    private static final int DIALOG_ERROR = 2;
    private static final int DIALOG_EXIT_GAME = 3;

    /**
     * These static fields outlive the activity and are shared by every round in the process.
     * onCreate therefore reassigns the ones a round depends on (removeButtonClickCount, startTime,
     * gamesound, remainCoin) instead of relying on these initializers. error_msg is the text the
     * DIALOG_ERROR dialog shows.
     */
    public static String error_msg = "";
    /**
     * Round length in milliseconds. It is loaded from preferences in onCreate and then lengthened
     * by 2000 before the timer starts, so a saved 60000 runs as a 62000 ms countdown.
     */
    public static long startTime = 60000; //60sec
    /**
     * The text speakOut reads aloud. It is overwritten in turn with the intro, each of the last
     * ten seconds, the timeout notice and the result headline.
     */
    public static String speakText = "Time start now, you have one minute to complete the level.";
    /**
     * Uppercased answer of the current level, set by getAnsString and read by slot placement, the
     * hints and checkAns.
     */
    public static String ansString = "";
    /**
     * The twelve tile letters: first the answer followed by padding, then replaced by the shuffled
     * order that labels the tiles.
     */
    public static String questionString = "";
    /**
     * Only the random padding letters. The delete hint removes them half at a time.
     */
    public static String extraString = "";
    /**
     * How many times the delete hint has been bought this round, from 0 to 2. It selects which
     * half of extraString goes next.
     */
    public static int removeButtonClickCount = 0;
    public static int deductcoin = 0;
    /**
     * Copy of the stored coin balance used by both hints. Each purchase subtracts from it and
     * writes the new value back through updateCoin.
     */
    public static int remainCoin = 0;
    /**
     * A value of 1 lets speakOut talk; any other value keeps every prompt silent.
     */
    public static int gamesound = 1;
    /**
     * Headline typed out and spoken in the result dialog. It is set just before each call to
     * openResultDialog.
     */
    public static String animateResultStr = "";

    SharedPreferences _sp;
    DatabaseFunctions dbFunction;
    ImageLoader mImageLoader;

    public TextToSpeech tts;

    /**
     * The activity itself as a Context, used to load animations and to build the result dialog.
     */
    final Context context = this;
    public NetworkImageView imgView;
    public NetworkImageView imgViewTemp;
    public ImageView imageviewmonybag;
    public ImageView imageviewscorebag;
    /**
     * Flash animation played on the twin action buttons every tenth second of the countdown.
     */
    public Animation actionButtonAnimation;
    public Animation actionButtonCoinAnimation;

    public Button buttonScore;
    public Button buttonCoins;
    public Button buttonLife;
    public Button singlecoinbutton;

    public Button actionbutton1;
    public Button actionbutton2;
    public Button tempactionbutton1;
    public Button tempactionbutton2;

    public TextView txtTimer;
    public TextView textViewCurrentLevel;
    public TextView textViewNewLevel;

    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    public Button button5;
    public Button button6;
    public Button button7;
    public Button button8;
    public Button button9;

    public Button qbutton1;
    public Button qbutton2;
    public Button qbutton3;
    public Button qbutton4;
    public Button qbutton5;
    public Button qbutton6;
    public Button qbutton7;
    public Button qbutton8;
    public Button qbutton9;
    public Button qbutton10;
    public Button qbutton11;
    public Button qbutton12;

    public TextView textViewCorrectAns;
    public Button scorebutton;
    public Button lifebutton;
    /**
     * The round's only timer. It is cancelled on a correct answer, on a confirmed exit and in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * onTick fires once per second.
     */
    private final long interval = 1000;
    /**
     * Pool for the random padding letters, indexed 0 to 25.
     */
    public final String allChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Lock flag per answer slot, where the index is the slot number minus one. A 1 marks a letter
     * placed by the reveal hint, and the delete hint and the reveal hint's searches skip that
     * slot. Being an instance field, it starts at all zeros in each new round.
     */
    public int[] fixCharPos = {0,0,0,0,0,0,0,0,0};

    /**
     * Both buttons belong to the result dialog's layout, not the activity's, and are looked up in
     * openResultDialog.
     */
    public Button buttonContinue;
    public Button buttonBack;



    /**
     * Builds one round: the ad, the stored level, life, score and coins, the tiles, speech and the
     * two pictures. The countdown starts last, so the clock does not run during setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dbFunction = new DatabaseFunctions();
        _sp = PreferenceManager.getDefaultSharedPreferences(this);

        int totalquestions = dbFunction.getTotalQuestion(getApplicationContext());
        int currentlevel   = dbFunction.getCurrentLevel(getApplicationContext());

        // For example, with 40 stored questions at level 37 the gap is 3, below 5, so the digit
        // count is set to 2 and GetNamesService is started. At level 30 the gap is 10 and neither
        // happens.
        if((totalquestions-currentlevel)<5) {
            dbFunction.updateDigitCount(getApplicationContext(), 2);
            Intent getNamesService = new Intent(this, GetNamesService.class);
            startService(getNamesService);

        }

        // The saved time is the value stored by the exit dialog (seconds left × 1000) or 60000
        // after a finished round. The defaults apply when nothing has been stored yet.
        gamesound = _sp.getInt(getString(R.string.gamesound), 1);
        startTime = _sp.getLong(getString(R.string.remaintime), 60000);

        // Reset because the field is static. Without this, it would keep the previous round's
        // count and the delete hint could start out spent.
        removeButtonClickCount = 0;

        txtTimer    = (TextView)       findViewById(R.id.txtTimer);
        imgView     = (NetworkImageView) findViewById(R.id.imageView);
        imgViewTemp = (NetworkImageView) findViewById(R.id.imageViewTemp);

        textViewCurrentLevel = (TextView)findViewById(R.id.textViewCurrentLevel);
        buttonScore = (Button)findViewById(R.id.buttonScore);
        buttonCoins = (Button)findViewById(R.id.buttonCoins);
        buttonLife = (Button)findViewById(R.id.buttonLife);

        button1 = (Button)findViewById(R.id.button1);
        button2 = (Button)findViewById(R.id.button2);
        button3 = (Button)findViewById(R.id.button3);
        button4 = (Button)findViewById(R.id.button4);
        button5 = (Button)findViewById(R.id.button5);
        button6 = (Button)findViewById(R.id.button6);
        button7 = (Button)findViewById(R.id.button7);
        button8 = (Button)findViewById(R.id.button8);
        button9 = (Button)findViewById(R.id.button9);

        qbutton1 = (Button)findViewById(R.id.qbutton1);
        qbutton2 = (Button)findViewById(R.id.qbutton2);
        qbutton3 = (Button)findViewById(R.id.qbutton3);
        qbutton4 = (Button)findViewById(R.id.qbutton4);
        qbutton5 = (Button)findViewById(R.id.qbutton5);
        qbutton6 = (Button)findViewById(R.id.qbutton6);
        qbutton7 = (Button)findViewById(R.id.qbutton7);
        qbutton8 = (Button)findViewById(R.id.qbutton8);
        qbutton9 = (Button)findViewById(R.id.qbutton9);
        qbutton10 = (Button)findViewById(R.id.qbutton10);
        qbutton11 = (Button)findViewById(R.id.qbutton11);
        qbutton12 = (Button)findViewById(R.id.qbutton12);

        actionbutton1 = (Button)findViewById(R.id.actionbutton1);
        actionbutton2 = (Button)findViewById(R.id.actionbutton2);

        tempactionbutton1 = (Button)findViewById(R.id.tempactionbutton1);
        tempactionbutton2 = (Button)findViewById(R.id.tempactionbutton2);
        // The twins show only while the flash animation plays; its listener below switches them on
        // and off.
        tempactionbutton1.setVisibility(View.INVISIBLE);
        tempactionbutton2.setVisibility(View.INVISIBLE);

        // The header level, life, score and coin labels are filled from the database. Later steps
        // parse the score, coin and level labels back as integers.
        textViewCurrentLevel.setText("" + dbFunction.getCurrentLevel(getApplicationContext()));

        buttonLife.setText("" + dbFunction.getCurrentLife(getApplicationContext()));
        buttonScore.setText("" + dbFunction.getCurrentScore(getApplicationContext()));
        remainCoin = dbFunction.getCurrentCoin(getApplicationContext());
        buttonCoins.setText(""+remainCoin);

        // Order matters here, because each call reads the static string the previous one wrote.
        // The sequence is answer, then slot count, then answer plus padding, then the shuffle,
        // then the tile labels.
        getAnsString();
        removeButton();
        getAllQuestionChar();//create extra char
        getFinalQuestionChar();//create question combination
        showFinalQuestionCharAtButton();

        // For example, a saved 42000 gives sec = 42 and the prompt "you have 42 seconds". A full
        // 60000 keeps the one-minute wording.
        if(startTime<60000){
            long sec = startTime/1000;
            speakText = "Time start now, you have "+sec+" seconds to complete the level.";
        }else{
            speakText = "Time start now, you have one minute to complete the level.";
        }

        // The engine starts asynchronously. The intro is spoken from onInit once the engine
        // reports ready, not here.
        tts = new TextToSpeech(this, this);

        // The shared singleton supplies the image loader that both network image views use.
        MySingleton singleton = MySingleton.getInstance(getApplicationContext());
        singleton.setResponseObserver(new MySingleton.ResponseObserver() {

            @Override
            public void onSuccess() { }

            @Override
            public void onError() { }
        });

        mImageLoader = singleton.getImageLoader();

        int level = dbFunction.getCurrentLevel(getApplicationContext());
        Question obj = dbFunction.getQuestion(getApplicationContext(),level);
        // The main view shows the current level's picture; the second view gets the picture stored
        // for the following level.
        imgView.setImageUrl(obj.getImage(), mImageLoader);

        obj = dbFunction.getQuestion(getApplicationContext(),level+1);
        imgViewTemp.setImageUrl(obj.getImage(), mImageLoader);

        int i = getWindowManager().getDefaultDisplay().getHeight()/2;
        int imgWidth  = imgView.getDrawable().getIntrinsicWidth();
        int imgHeight = imgView.getDrawable().getIntrinsicHeight();

        // Started from onTick. The listener makes the twin buttons visible only for the
        // animation's duration.
        actionButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_action_button);
        actionButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tempactionbutton1.setVisibility(View.VISIBLE);
                tempactionbutton2.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                tempactionbutton1.setVisibility(View.INVISIBLE);
                tempactionbutton2.setVisibility(View.INVISIBLE);
            }
        });


        // Two seconds are added to the countdown. The first onTick then overwrites this label with
        // the whole seconds left.
        startTime = startTime + 2000;
        countDownTimer = new CalvoraCountDownTimer(startTime, interval);
        txtTimer.setText(txtTimer.getText() + String.valueOf(startTime / 1000));
        countDownTimer.start();
    }

    /**
     * Back never leaves the round directly. It goes through the exit dialog, which appears only
     * with 15 or more seconds left.
     */
    @Override
    public void onBackPressed(){
        openExitGameDialog();
    }

    @Override
    public void onDestroy(){
        // A countdown left running would end the level of a screen that is gone.
        countDownTimer.cancel();
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * QUEUE_FLUSH drops whatever is still being spoken, so each countdown number cuts off the
     * prompt before it. When gamesound is not 1, nothing is said.
     */
    private void speakOut() {
        if(gamesound==1) {
            tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    //implements onInit
    @Override
    public void onInit(int status) {
        // The intro is spoken only if the engine started and US English is usable. Otherwise it is
        // skipped, though later speakOut calls still go to the engine.
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.US);

            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {

                // Message - Time start now, you have one minute to complete the level.
                speakOut();
            }

        }

    }

    /**
     * Short toast used for hint costs and for a coin shortage.
     */
    private void messageBox(String msg) {
        Toast toast = Toast.makeText(GameActivity.this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Takes the same path as the hardware back button.
     */
    public void buttonBackClick(View view) {
        openExitGameDialog();
    }

    /**
     * overridePendingTransition(0, 0) right after finish turns off the exit animation before
     * LevelActivity opens.
     */
    public void openLevelActivity(){
        this.finish();
        this.overridePendingTransition(0, 0);
        Intent intent = new Intent(GameActivity.this,LevelActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern, used from the result dialog when no lives are left.
     */
    public void openGameoverActivity(){
        this.finish();
        this.overridePendingTransition(0, 0);
        Intent intent = new Intent(GameActivity.this,GameoverActivity.class);
        startActivity(intent);
    }

    /* Answer Button */
    public void button1_click(View view) {
        // A slot click sends its letter back to the first hidden tile, then empties and disables
        // the slot so the click cannot repeat. Only slots holding a letter the player placed are
        // enabled, because locked slots are disabled by setFixCharAtAns. The same steps repeat for
        // slots 2 to 9.
        setCharAtQuestButton(button1.getText().toString());
        button1.setText("");
        button1.setEnabled(false);
        checkAns();
    }

    public void button2_click(View view) {
        setCharAtQuestButton(button2.getText().toString());
        button2.setText("");
        button2.setEnabled(false);
        checkAns();
    }

    public void button3_click(View view) {
        setCharAtQuestButton(button3.getText().toString());
        button3.setText("");
        button3.setEnabled(false);
        checkAns();
    }

    public void button4_click(View view) {
        setCharAtQuestButton(button4.getText().toString());
        button4.setText("");
        button4.setEnabled(false);
        checkAns();
    }

    public void button5_click(View view) {
        setCharAtQuestButton(button5.getText().toString());
        button5.setText("");
        button5.setEnabled(false);
        checkAns();
    }

    public void button6_click(View view) {
        setCharAtQuestButton(button6.getText().toString());
        button6.setText("");
        button6.setEnabled(false);
        checkAns();
    }

    public void button7_click(View view) {
        setCharAtQuestButton(button7.getText().toString());
        button7.setText("");
        button7.setEnabled(false);
        checkAns();
    }

    public void button8_click(View view) {
        setCharAtQuestButton(button8.getText().toString());
        button8.setText("");
        button8.setEnabled(false);
        checkAns();
    }

    public void button9_click(View view) {
        setCharAtQuestButton(button9.getText().toString());
        button9.setText("");
        button9.setEnabled(false);
        checkAns();
    }
    /* --- */

    /* Question Button */
    public void qbutton1_click(View view) {
        // setCharAtAnsButton returns 1 when the letter landed in the first empty slot within the
        // answer length, and only then is the tile hidden. With every slot full it returns 0 and
        // the tile stays. checkAns recolours in either case.
        if(setCharAtAnsButton(1, qbutton1.getText().toString())==1) {
            qbutton1.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton2_click(View view) {
        if(setCharAtAnsButton(2,qbutton2.getText().toString())==1) {
            qbutton2.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton3_click(View view) {
        if(setCharAtAnsButton(3,qbutton3.getText().toString())==1) {
            qbutton3.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton4_click(View view) {
        if(setCharAtAnsButton(4,qbutton4.getText().toString())==1) {
            qbutton4.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton5_click(View view) {
        if(setCharAtAnsButton(5,qbutton5.getText().toString())==1) {
            qbutton5.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton6_click(View view) {
        if(setCharAtAnsButton(6,qbutton6.getText().toString())==1) {
            qbutton6.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton7_click(View view) {
        if(setCharAtAnsButton(7,qbutton7.getText().toString())==1) {
            qbutton7.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton8_click(View view) {
        if(setCharAtAnsButton(8,qbutton8.getText().toString())==1) {
            qbutton8.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton9_click(View view) {
        if(setCharAtAnsButton(9, qbutton9.getText().toString())==1) {
            qbutton9.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton10_click(View view) {
        if(setCharAtAnsButton(10, qbutton10.getText().toString())==1) {
            qbutton10.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton11_click(View view) {
        if(setCharAtAnsButton(11, qbutton11.getText().toString())==1) {
            qbutton11.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }

    public void qbutton12_click(View view) {
        if(setCharAtAnsButton(12, qbutton12.getText().toString())==1) {
            qbutton12.setVisibility(View.INVISIBLE);
        }
        checkAns();
    }
    /* --- */

    private void deleteExtraCharButton(String strremove){
        // For each letter of strremove, one matching button is cleared: the first unlocked slot
        // showing that letter, or else the first visible tile. For example, "QZ" with Q in slot 2
        // and Z on tile 7 empties and disables slot 2 and hides tile 7. A letter found on no
        // button changes nothing.
        int len = strremove.length();
        for(int i=0; i<len; i++){
            String curstr = ""+strremove.charAt(i);
            if(fixCharPos[0]==0 && button1.getText().toString().equals(curstr)) {
                button1.setText("");
                button1.setEnabled(false);
            } else if(fixCharPos[1]==0 && button2.getText().toString().equals(curstr)) {
                button2.setText("");
                button2.setEnabled(false);
            } else if(fixCharPos[2]==0 && button3.getText().toString().equals(curstr)) {
                button3.setText("");
                button3.setEnabled(false);
            } else if(fixCharPos[3]==0 && button4.getText().toString().equals(curstr)) {
                button4.setText("");
                button4.setEnabled(false);
            } else if(fixCharPos[4]==0 && button5.getText().toString().equals(curstr)) {
                button5.setText("");
                button5.setEnabled(false);
            } else if(fixCharPos[5]==0 && button6.getText().toString().equals(curstr)) {
                button6.setText("");
                button6.setEnabled(false);
            } else if(fixCharPos[6]==0 && button7.getText().toString().equals(curstr)) {
                button7.setText("");
                button7.setEnabled(false);
            } else if(fixCharPos[7]==0 && button8.getText().toString().equals(curstr)) {
                button8.setText("");
                button8.setEnabled(false);
            } else if(fixCharPos[8]==0 && button9.getText().toString().equals(curstr)) {
                button9.setText("");
                button9.setEnabled(false);
            }
            else if(qbutton1.isShown() && qbutton1.getText().toString().equals(curstr)) {
                qbutton1.setVisibility(View.INVISIBLE);
            }
            else if(qbutton2.isShown() && qbutton2.getText().toString().equals(curstr)) {
                qbutton2.setVisibility(View.INVISIBLE);
            }
            else if(qbutton3.isShown() && qbutton3.getText().toString().equals(curstr)) {
                qbutton3.setVisibility(View.INVISIBLE);
            }
            else if(qbutton4.isShown() && qbutton4.getText().toString().equals(curstr)) {
                qbutton4.setVisibility(View.INVISIBLE);
            }
            else if(qbutton5.isShown() && qbutton5.getText().toString().equals(curstr)) {
                qbutton5.setVisibility(View.INVISIBLE);
            }
            else if(qbutton6.isShown() && qbutton6.getText().toString().equals(curstr)) {
                qbutton6.setVisibility(View.INVISIBLE);
            }
            else if(qbutton7.isShown() && qbutton7.getText().toString().equals(curstr)) {
                qbutton7.setVisibility(View.INVISIBLE);
            }
            else if(qbutton8.isShown() && qbutton8.getText().toString().equals(curstr)) {
                qbutton8.setVisibility(View.INVISIBLE);
            }
            else if(qbutton9.isShown() && qbutton9.getText().toString().equals(curstr)) {
                qbutton9.setVisibility(View.INVISIBLE);
            }
            else if(qbutton10.isShown() && qbutton10.getText().toString().equals(curstr)) {
                qbutton10.setVisibility(View.INVISIBLE);
            }
            else if(qbutton11.isShown() && qbutton11.getText().toString().equals(curstr)) {
                qbutton11.setVisibility(View.INVISIBLE);
            }
            else if(qbutton12.isShown() && qbutton12.getText().toString().equals(curstr)) {
                qbutton12.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Delete hint, costing 60 coins per purchase. For example, a 5-letter answer gives 7 padding
     * letters. The first purchase removes the first floor(7/2) = 3 and the second removes the last
     * ceil(7/2) = 4, so two purchases cover all 7 with no overlap.
     */
    public void deleteButtonClick(View view) {
        // A balance below 60 only shows a toast; nothing is charged or removed.
        if(remainCoin<60){
            messageBox("You have not enough coin.");
        }else {

            String removeStr = "";
            int n = 0;
            int extCharLen = extraString.length();
            if (removeButtonClickCount == 0) {
                n = (int) Math.floor((extCharLen / 2.0));
                removeStr = extraString.substring(0, n);

            } else if (removeButtonClickCount == 1) {
                n = (int) Math.ceil((extCharLen / 2.0));
                removeStr = extraString.substring(extCharLen - n);
            } else {
                // A third or later call returns before any coins are taken.
                return;
            }

            removeButtonClickCount++;
            // After the second purchase, both the action button and its animated twin are
            // disabled.
            if (removeButtonClickCount == 2) {
                actionbutton2.setEnabled(false);
                tempactionbutton2.setEnabled(false);
            }

            deductcoin = 60;
            remainCoin -= deductcoin;
            messageBox("Deduct " +deductcoin  +" coins.");
            // The new balance is stored and shown before the letters are removed.
            dbFunction.updateCoin(getApplicationContext(), remainCoin);
            buttonCoins.setText("" + remainCoin);
            deleteExtraCharButton(removeStr);
        }
    }

    /**
     * Returns the zero-based index of the first unlocked answer position whose letter equals str,
     * or -1 if none matches. For example, answer "LEVEL" with index 1 locked and str "E" gives 3.
     * This relies on the answer having at most nine letters, the size of fixCharPos.
     */
    public int ansCharPos(String str){
        int len = ansString.length();
        String ansChar;
        for(int i=0; i<len; i++){
            if(fixCharPos[i]==0) {
                ansChar = "" + ansString.charAt(i);
                if (ansChar.equals(str)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * pos is one-based, so 1 means button1. If the slot already holds a letter, that letter goes
     * back to a tile first so it is not lost. The new letter is then set, disabled, drawn with the
     * correct background and flagged in fixCharPos[pos-1], so later clicks and hints leave it
     * alone. It ends with checkAns, which may finish the round.
     */
    public void setFixCharAtAns(String str, int pos){
        String tempStr = "";
        if(pos==1){
            tempStr   = button1.getText().toString();
            if(tempStr.equals("")){
                button1.setText(str);
                button1.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button1.setText(str);
                button1.setEnabled(false);
            }
            button1.setBackgroundResource(R.drawable.correct);
            fixCharPos[0]=1;
        }else if(pos==2){
            tempStr = button2.getText().toString();
            if(tempStr.equals("")){
                button2.setText(str);
                button2.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button2.setText(str);
                button2.setEnabled(false);
            }
            button2.setBackgroundResource(R.drawable.correct);
            fixCharPos[1]=1;
        }else if(pos==3){
            tempStr = button3.getText().toString();
            if(tempStr.equals("")){
                button3.setText(str);
                button3.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button3.setText(str);
                button3.setEnabled(false);
            }
            button3.setBackgroundResource(R.drawable.correct);
            fixCharPos[2]=1;
        }else if(pos==4){
            tempStr = button4.getText().toString();
            if(tempStr.equals("")){
                button4.setText(str);
                button4.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button4.setText(str);
                button4.setEnabled(false);
            }
            button4.setBackgroundResource(R.drawable.correct);
            fixCharPos[3]=1;
        }else if(pos==5){
            tempStr = button5.getText().toString();
            if(tempStr.equals("")){
                button5.setText(str);
                button5.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button5.setText(str);
                button5.setEnabled(false);
            }
            button5.setBackgroundResource(R.drawable.correct);
            fixCharPos[4]=1;
        }else if(pos==6){
            tempStr = button6.getText().toString();
            if(tempStr.equals("")){
                button6.setText(str);
                button6.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button6.setText(str);
                button6.setEnabled(false);
            }
            button6.setBackgroundResource(R.drawable.correct);
            fixCharPos[5]=1;
        }else if(pos==7){
            tempStr = button7.getText().toString();
            if(tempStr.equals("")){
                button7.setText(str);
                button7.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button7.setText(str);
                button7.setEnabled(false);
            }
            button7.setBackgroundResource(R.drawable.correct);
            fixCharPos[6]=1;
        }else if(pos==8){
            tempStr = button8.getText().toString();
            if(tempStr.equals("")){
                button8.setText(str);
                button8.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button8.setText(str);
                button8.setEnabled(false);
            }
            button8.setBackgroundResource(R.drawable.correct);
            fixCharPos[7]=1;
        }else if(pos==9){
            tempStr = button9.getText().toString();
            if(tempStr.equals("")){
                button9.setText(str);
                button9.setEnabled(false);
            }else {
                setCharAtQuestButton(tempStr);
                button9.setText(str);
                button9.setEnabled(false);
            }
            button9.setBackgroundResource(R.drawable.correct);
            fixCharPos[8]=1;
        }
        checkAns();
    }

    /**
     * Reveal hint, costing 40 coins. The first visible tile, checked in order 1 to 12, whose
     * letter fits an unlocked answer position is hidden and locked there, one letter per purchase.
     * For example, answer "CAT" with tile 1 "X" and tile 2 "A": X gives -1, A gives index 1, so
     * tile 2 is hidden and slot 2 is locked with A.
     */
    public void viewbutton_click(View view) {
        // A balance below 40 only shows a toast.
        if(remainCoin<40){
            messageBox("You have not enough coin.");
        }else {
            String str = "";
            int ansindex;
            deductcoin = 40;
            remainCoin -= deductcoin;
            messageBox("Deduct " +deductcoin  +" coins.");
            dbFunction.updateCoin(getApplicationContext(), remainCoin);
            buttonCoins.setText("" + remainCoin);

            if (qbutton1.isShown()) {
                str = qbutton1.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton1.setVisibility(View.INVISIBLE);
                    // ansindex is zero-based while setFixCharAtAns takes a slot number, hence the
                    // + 1. The return ends the purchase after one letter.
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton2.isShown()) {
                str = qbutton2.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton2.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }
            if (qbutton3.isShown()) {
                str = qbutton3.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton3.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton4.isShown()) {
                str = qbutton4.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton4.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton5.isShown()) {
                str = qbutton5.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton5.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton6.isShown()) {
                str = qbutton6.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton6.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton7.isShown()) {
                str = qbutton7.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton7.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton8.isShown()) {
                str = qbutton8.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton8.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton9.isShown()) {
                str = qbutton9.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton9.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton10.isShown()) {
                str = qbutton10.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton10.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton11.isShown()) {
                str = qbutton11.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton11.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            if (qbutton12.isShown()) {
                str = qbutton12.getText().toString();
                ansindex = ansCharPos(str);
                if (ansindex != -1) {
                    qbutton12.setVisibility(View.INVISIBLE);
                    setFixCharAtAns(str, ansindex + 1);
                    return;
                }
            }

            // If no tile matched, letters already sitting in unlocked answer slots are tried next.
            // The letter leaves its slot first, so that it is not left there as a copy.
            if (fixCharPos[0] == 0) {
                str = button1.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button1.setText("");
                        button1.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[1] == 0) {
                str = button2.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button2.setText("");
                        button2.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[2] == 0) {
                str = button3.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button3.setText("");
                        button3.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[3] == 0) {
                str = button4.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button4.setText("");
                        button4.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[4] == 0) {
                str = button5.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button5.setText("");
                        button5.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[5] == 0) {
                str = button6.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button6.setText("");
                        button6.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[6] == 0) {
                str = button7.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button7.setText("");
                        button7.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[7] == 0) {
                str = button8.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button8.setText("");
                        button8.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }

            if (fixCharPos[8] == 0) {
                str = button9.getText().toString();
                if (!str.equals("")) {
                    ansindex = ansCharPos(str);
                    if (ansindex != -1) {
                        button9.setText("");
                        button9.setEnabled(false);
                        setFixCharAtAns(str, ansindex + 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Puts a returning letter on the first tile, from 1 to 12, that is not showing, and makes that
     * tile visible. Letters therefore come back to the first gap rather than their earlier tile.
     * If all twelve tiles show, nothing changes.
     */
    private void setCharAtQuestButton(String str){
        if(!qbutton1.isShown()){
            qbutton1.setText(str);
            qbutton1.setVisibility(View.VISIBLE);
        }
        else if(!qbutton2.isShown()){
            qbutton2.setText(str);
            qbutton2.setVisibility(View.VISIBLE);
        }
        else if(!qbutton3.isShown()){
            qbutton3.setText(str);
            qbutton3.setVisibility(View.VISIBLE);
        }
        else if(!qbutton4.isShown()){
            qbutton4.setText(str);
            qbutton4.setVisibility(View.VISIBLE);
        }
        else if(!qbutton5.isShown()){
            qbutton5.setText(str);
            qbutton5.setVisibility(View.VISIBLE);
        }
        else if(!qbutton6.isShown()){
            qbutton6.setText(str);
            qbutton6.setVisibility(View.VISIBLE);
        }
        else if(!qbutton7.isShown()){
            qbutton7.setText(str);
            qbutton7.setVisibility(View.VISIBLE);
        }
        else if(!qbutton8.isShown()){
            qbutton8.setText(str);
            qbutton8.setVisibility(View.VISIBLE);
        }
        else if(!qbutton9.isShown()){
            qbutton9.setText(str);
            qbutton9.setVisibility(View.VISIBLE);
        }
        else if(!qbutton10.isShown()){
            qbutton10.setText(str);
            qbutton10.setVisibility(View.VISIBLE);
        }
        else if(!qbutton11.isShown()){
            qbutton11.setText(str);
            qbutton11.setVisibility(View.VISIBLE);
        }
        else if(!qbutton12.isShown()){
            qbutton12.setText(str);
            qbutton12.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks the slots from 1 up to the answer length and puts quesStr into the first empty one,
     * enabling it so a click can send it back. Returns 1 when the letter is placed, and 0 when
     * every slot within the answer is full or the answer is empty. For example, "CAT" with slots
     * "C","","" fills slot 2; with all three full, the ansStrLen>=4 test fails and flag becomes 0.
     */
    private int setCharAtAnsButton(int buttonNo, String quesStr){
         int flag = 1;
         int ansStrLen = ansString.length();
         // Each nesting level checks both that the slot exists for this answer length and that it
         // is empty. Slots past the length are GONE and never receive letters.
         if(ansStrLen>=1){
             if(button1.getText().toString().equals("")) {
                 button1.setText(quesStr);
                 button1.setEnabled(true);
             }
             else if(ansStrLen>=2){
                 if(button2.getText().toString().equals("")) {
                     button2.setText(quesStr);
                     button2.setEnabled(true);
                 }
                 else if(ansStrLen>=3){
                     if(button3.getText().toString().equals("")) {
                         button3.setText(quesStr);
                         button3.setEnabled(true);
                     }
                     else if(ansStrLen>=4){
                         if(button4.getText().toString().equals("")) {
                             button4.setText(quesStr);
                             button4.setEnabled(true);
                         }
                         else if(ansStrLen>=5){
                             if(button5.getText().toString().equals("")) {
                                 button5.setText(quesStr);
                                 button5.setEnabled(true);
                             }
                             else if(ansStrLen>=6){
                                 if(button6.getText().toString().equals("")) {
                                     button6.setText(quesStr);
                                     button6.setEnabled(true);
                                 }
                                 else if(ansStrLen>=7){
                                     if(button7.getText().toString().equals("")) {
                                         button7.setText(quesStr);
                                         button7.setEnabled(true);
                                     }
                                     else if(ansStrLen>=8){
                                         if(button8.getText().toString().equals("")) {
                                             button8.setText(quesStr);
                                             button8.setEnabled(true);
                                         }
                                         else if(ansStrLen>=9){
                                             if(button9.getText().toString().equals("")) {
                                                 button9.setText(quesStr);
                                                 button9.setEnabled(true);
                                             }
                                             else{
                                                 flag=0;
                                             }
                                         }
                                         else {
                                             flag=0;
                                         }
                                     }
                                     else{
                                         flag=0;
                                     }

                                 }
                                 else{
                                     flag=0;
                                 }
                             }
                             else{
                                 flag=0;
                             }
                         }
                         else{
                             flag=0;
                         }
                     }
                     else{
                         flag=0;
                     }
                 }
                 else{
                     flag=0;
                 }
             }
             else{
                 flag=0;
             }
         }
        else {
             flag=0;
         }
         return flag;
    }

    /**
     * The name is uppercased to match the uppercase padding pool and the tile labels it is
     * compared with.
     */
    public void getAnsString(){

        int level = dbFunction.getCurrentLevel(getApplicationContext());
        Question obj = dbFunction.getQuestion(getApplicationContext(),level);

        ansString = obj.getName();
        ansString = ansString.toUpperCase();
    }

    /**
     * Slots beyond the answer length are GONE, so they take no space and add no text to checkAns.
     * The remaining slots start empty and disabled until a letter arrives. For example, a
     * four-letter answer leaves slots 5 to 9 GONE.
     */
    public void removeButton(){
        int ansLen = ansString.length();

        if(ansLen<1)
            button1.setVisibility(View.GONE);
        else
            button1.setEnabled(false);

        if(ansLen<2)
            button2.setVisibility(View.GONE);
        else
            button2.setEnabled(false);

        if(ansLen<3)
        button3.setVisibility(View.GONE);
        else
            button3.setEnabled(false);

        if(ansLen<4)
            button4.setVisibility(View.GONE);
        else
            button4.setEnabled(false);

        if(ansLen<5)
            button5.setVisibility(View.GONE);
        else
            button5.setEnabled(false);

        if(ansLen<6)
            button6.setVisibility(View.GONE);
        else
            button6.setEnabled(false);

        if(ansLen<7)
            button7.setVisibility(View.GONE);
        else
            button7.setEnabled(false);

        if(ansLen<8)
            button8.setVisibility(View.GONE);
        else
            button8.setEnabled(false);

        if(ansLen<9)
            button9.setVisibility(View.GONE);
        else
            button9.setEnabled(false);
    }

    /**
     * Draws 12 minus the answer length random letters, each from nextInt(100) folded by % 26; for
     * example, 53 gives index 1, "B". The answer must be at most 12 letters; a 9-letter answer
     * gets 3 padding letters.
     */
    public void getAllQuestionChar(){
        // fill up to 12 letters with random extra characters
        String tempStr = "";
        int ansStrLen = ansString.length();
        int remain = 12 - ansStrLen;
        Random rn = new Random();
        int rand;
        for(int i=0; i<remain; i++){
            rand = rn.nextInt(100);
            if(rand<0)
                rand = rand * (-1);
            rand = rand % 26;
            tempStr = tempStr + allChar.charAt(rand);
        }
        // The answer still comes first here; getFinalQuestionChar does the shuffling.
        questionString = ansString + tempStr;
        extraString = tempStr;
    }

    /**
     * Shuffles the twelve letters by taking source indexes without repeats. A random start in
     * 0..10 is used if it is free; otherwise it probes upward and wraps at 12. Each of the 12
     * passes consumes one unused index, so the result is a permutation, and index 11 is reached
     * only by probing. questionString must hold exactly 12 letters on entry.
     */
    public void getFinalQuestionChar(){
        String tempStr = questionString;
        questionString = "";

        // Marks which source indexes of the unshuffled string have already been taken.
        int[] isUsed = new int[13];
        for(int i=0; i<13; i++){
            isUsed[i]=0;
        }

        Random rn = new Random();
        int rand;
        for(int i=0; i<12; i++){
            rand = rn.nextInt(11);
            if(rand<0)
                rand = rand * (-1);
            if(isUsed[rand]==1){
                int flag = 0;
                // take the next unused position
                do{
                    // The modulo keeps probing inside 0..11. For example, start 10 with 10 and 11
                    // taken moves to 12, which wraps to 0. Since fewer than 12 indexes are taken
                    // on any pass, the loop always finds a free one.
                    rand = rand%12;
                    if(isUsed[rand]==0){
                        isUsed[rand]=1;
                        questionString = questionString + tempStr.charAt(rand);
                        flag=1;
                    }
                    rand++;
                }while(flag!=1);
            }else{
                isUsed[rand]=1;
                questionString = questionString + tempStr.charAt(rand);
            }
        }

    }

    /**
     * One shuffled letter per tile; charAt throws if questionString is shorter than 12.
     */
    public void showFinalQuestionCharAtButton(){
        qbutton1.setText("" + questionString.charAt(0));
        qbutton2.setText("" + questionString.charAt(1));
        qbutton3.setText("" + questionString.charAt(2));
        qbutton4.setText("" + questionString.charAt(3));
        qbutton5.setText("" + questionString.charAt(4));
        qbutton6.setText("" + questionString.charAt(5));
        qbutton7.setText("" + questionString.charAt(6));
        qbutton8.setText("" + questionString.charAt(7));
        qbutton9.setText("" + questionString.charAt(8));
        qbutton10.setText("" + questionString.charAt(9));
        qbutton11.setText("" + questionString.charAt(10));
        qbutton12.setText("" + questionString.charAt(11));
    }

    /**
     * Joins the slot texts in order. GONE and empty slots add nothing, so the length matches the
     * answer only when every slot is filled. For example, with answer "CAT", slots "C","T","A"
     * give "CTA", equal in length but different, so pink. Slots "C","","T" give "CT", length 2, so
     * white.
     */
    private  void checkAns(){
        String curAnsStr = "";
        curAnsStr = curAnsStr + button1.getText().toString();
        curAnsStr = curAnsStr + button2.getText().toString();
        curAnsStr = curAnsStr + button3.getText().toString();
        curAnsStr = curAnsStr + button4.getText().toString();
        curAnsStr = curAnsStr + button5.getText().toString();
        curAnsStr = curAnsStr + button6.getText().toString();
        curAnsStr = curAnsStr + button7.getText().toString();
        curAnsStr = curAnsStr + button8.getText().toString();
        curAnsStr = curAnsStr + button9.getText().toString();

        int ansLen = ansString.length();
        int curAnsLen = curAnsStr.length();
        if(ansLen==curAnsLen){
            if(ansString.equals(curAnsStr)){
                // stop timer
                countDownTimer.cancel();
                // disable all button
                disableAllButtons();
                // apply same color
                ansIsOk();
                // The timer is cancelled first so onFinish cannot open a second result dialog.
                // txtTimer keeps the last tick's seconds, which openResultDialog turns into
                // rewards.
                animateResultStr = "Yes, You are right.";
                openResultDialog();
            }else{
                //apply diff color
                ansIsNotOk();
            }
        }else{
            //apply normal color
            ansIsNothing();
        }
    }

    /**
     * Only the slots' text colour signals the state: green for correct, pink for full but wrong
     * (ansIsNotOk), white while incomplete (ansIsNothing).
     */
    private void ansIsOk(){
        button1.setTextColor(Color.parseColor("#52D017"));
        button2.setTextColor(Color.parseColor("#52D017"));
        button3.setTextColor(Color.parseColor("#52D017"));
        button4.setTextColor(Color.parseColor("#52D017"));
        button5.setTextColor(Color.parseColor("#52D017"));
        button6.setTextColor(Color.parseColor("#52D017"));
        button7.setTextColor(Color.parseColor("#52D017"));
        button8.setTextColor(Color.parseColor("#52D017"));
        button9.setTextColor(Color.parseColor("#52D017"));
    }

    private void ansIsNotOk(){
        button1.setTextColor(Color.parseColor("#F6358A"));
        button2.setTextColor(Color.parseColor("#F6358A"));
        button3.setTextColor(Color.parseColor("#F6358A"));
        button4.setTextColor(Color.parseColor("#F6358A"));
        button5.setTextColor(Color.parseColor("#F6358A"));
        button6.setTextColor(Color.parseColor("#F6358A"));
        button7.setTextColor(Color.parseColor("#F6358A"));
        button8.setTextColor(Color.parseColor("#F6358A"));
        button9.setTextColor(Color.parseColor("#F6358A"));
    }

    private void ansIsNothing(){
        button1.setTextColor(Color.parseColor("#FFFFFF"));
        button2.setTextColor(Color.parseColor("#FFFFFF"));
        button3.setTextColor(Color.parseColor("#FFFFFF"));
        button4.setTextColor(Color.parseColor("#FFFFFF"));
        button5.setTextColor(Color.parseColor("#FFFFFF"));
        button6.setTextColor(Color.parseColor("#FFFFFF"));
        button7.setTextColor(Color.parseColor("#FFFFFF"));
        button8.setTextColor(Color.parseColor("#FFFFFF"));
        button9.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Ends input on both the success and timeout paths. Slots lose the correct-letter background,
     * and every slot, tile and action button is disabled. An exception here is swallowed, and any
     * calls after it are skipped.
     */
    private void disableAllButtons(){
        try {
            button1.setBackgroundResource(R.drawable.quesbutton);
            button1.setEnabled(false);
            button2.setBackgroundResource(R.drawable.quesbutton);
            button2.setEnabled(false);
            button3.setBackgroundResource(R.drawable.quesbutton);
            button3.setEnabled(false);
            button4.setBackgroundResource(R.drawable.quesbutton);
            button4.setEnabled(false);
            button5.setBackgroundResource(R.drawable.quesbutton);
            button5.setEnabled(false);
            button6.setBackgroundResource(R.drawable.quesbutton);
            button6.setEnabled(false);
            button7.setBackgroundResource(R.drawable.quesbutton);
            button7.setEnabled(false);
            button8.setBackgroundResource(R.drawable.quesbutton);
            button8.setEnabled(false);
            button9.setBackgroundResource(R.drawable.quesbutton);
            button9.setEnabled(false);
            qbutton1.setEnabled(false);
            qbutton2.setEnabled(false);
            qbutton3.setEnabled(false);
            qbutton4.setEnabled(false);
            qbutton5.setEnabled(false);
            qbutton6.setEnabled(false);
            qbutton7.setEnabled(false);
            qbutton8.setEnabled(false);
            qbutton9.setEnabled(false);
            qbutton10.setEnabled(false);
            qbutton11.setEnabled(false);
            qbutton12.setEnabled(false);
            actionbutton1.setEnabled(false);
            actionbutton2.setEnabled(false);
        }catch(Exception e){}

    }

    /**
     * Scores the round from the timer label. A label of one or two characters is parsed as seconds
     * left; longer text such as "Time's up!" counts as 0. Zero seconds give -1 life and nothing
     * else. 1 to 10 seconds give 1 point and 1 coin. Above 10, points are seconds / 3 and coins
     * seconds / 10, so 37 gives 12 and 3. Score, coins and level + 1 are stored at once, while the
     * life change is stored when the first animation starts.
     */
    public void openResultDialog(){

        // The next round starts with a full minute, replacing any time saved by an earlier exit.
        _sp.edit().putLong(getString(R.string.remaintime), 60000).commit();
        int remainTime = 0;
        int nowLife = 0;
        int nowScore = 0;
        int nowCoin = 0;
        int nowLevel = 0;
        int addLifeValue = 0;
        int addPointValue = 0;
        int addCoinValue = 0;

        try {
            String timeStr = txtTimer.getText().toString();
            if(timeStr.length()<3)
                remainTime = Integer.parseInt(timeStr);

            if(remainTime==0){
                addLifeValue  = -1;
                addPointValue = 0;
                addCoinValue = 0;
            }else if(remainTime<=10){
                addPointValue = 1;
                addCoinValue  = 1;
            }else{
                addPointValue = remainTime / 3;
                addCoinValue  = remainTime / 10;
            }

            int oldLife = dbFunction.getCurrentLife(getApplicationContext());
            nowLife = oldLife + addLifeValue;

            int oldScore = dbFunction.getCurrentScore(getApplicationContext());
            nowScore = oldScore + addPointValue;
            dbFunction.updateScore(getApplicationContext(), nowScore);

            int oldCoin = dbFunction.getCurrentCoin(getApplicationContext());
            nowCoin = oldCoin + addCoinValue;
            dbFunction.updateCoin(getApplicationContext(), nowCoin);

            int oldLevel = dbFunction.getCurrentLevel(getApplicationContext());
            nowLevel = oldLevel + 1;
            // The level is advanced before any dialog button appears, so the screen relaunched by
            // Continue loads the next question.
            dbFunction.updateLevel(getApplicationContext(), nowLevel);

            // custom dialog
            final Dialog dialog = new Dialog(context);
            // requestFeature has to precede setContentView, which is why the no-title and
            // full-screen setup come before the layout.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.layout_result);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back cannot dismiss the dialog. The player leaves only through Continue or Back once
            // the animation chain reveals them.
            dialog.setCancelable(false);

            buttonContinue = (Button)dialog.findViewById(R.id.buttonContinue);

            // Result writer effect
            final TextView txtViewResult = (TextView) dialog.findViewById(R.id.textViewResult);
            // The Typewriter writes into the dialog's own TextView. The headline types at 30 ms
            // per character and is spoken, while the answer types at 300 ms per character.
            Typewriter resultWriter = new Typewriter(this, txtViewResult);
            speakText = animateResultStr;
            speakOut();
            resultWriter.setCharacterDelay(30);
            resultWriter.animateText(animateResultStr);

            textViewCorrectAns = (TextView)dialog.findViewById(R.id.textViewCorrectAns);
            Typewriter answerWriter = new Typewriter(this, textViewCorrectAns);
            answerWriter.setCharacterDelay(300);
            answerWriter.animateText(ansString);

            scorebutton = (Button)dialog.findViewById(R.id.scoreButton);
            lifebutton = (Button)dialog.findViewById(R.id.lifeButton);
            singlecoinbutton  = (Button)dialog.findViewById(R.id.buttonSingleCoin);
            imageviewmonybag = (ImageView)dialog.findViewById(R.id.imageViewMonyBag);
            imageviewscorebag  = (ImageView)dialog.findViewById(R.id.imageViewScoreBag);
            textViewNewLevel  = (TextView)dialog.findViewById(R.id.textViewNewLevel);

            final Animation centerToTopLeft  = AnimationUtils.loadAnimation(context, R.anim.translate_center_to_top_left);
            final Animation centerToTopRight = AnimationUtils.loadAnimation(context, R.anim.translate_center_to_top_right);
            final Animation centerToRightTop = AnimationUtils.loadAnimation(context, R.anim.translate_center_to_right_top);
            final Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.hyperspace_jump);
            final Animation hyperspaceSingleCoin = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_singlecoin);
            final Animation hyperspaceMonyBank = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_monybank);
            final Animation hyperspaceScoreBank = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_scorebank);
            final Animation hyperspaceScore = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_score);
            final Animation hyperspaceLife = AnimationUtils.loadAnimation(context, R.anim.hyperspace_for_life);

            // Nothing in the dialog is drawn until dialog.show() at the end, so listeners attached
            // after these calls still receive each start. The chain runs as follows: score and
            // life labels fly out, then they and the score bag jump, then the bag's end updates
            // the header and starts the coin stage, whose end shows the new level and the buttons.
            imageviewscorebag.startAnimation(hyperspaceJump);
            scorebutton.startAnimation(centerToTopLeft);
            lifebutton.startAnimation(centerToTopRight);

            centerToTopLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The reward rule is recomputed from the same label. The label no longer
                    // changes, because the timer has been cancelled or has finished, so the result
                    // matches the outer calculation.
                    int remainTime = 0;
                    int addLifeValue = 0;
                    int addPointValue = 0;
                    String timeStr = txtTimer.getText().toString();
                    if (timeStr.length() < 3)
                        remainTime = Integer.parseInt(timeStr);

                    if (remainTime == 0) {
                        addLifeValue = -1;
                        addPointValue = 0;
                    } else if (remainTime <= 10) {
                        addPointValue = 1;
                    } else {
                        addPointValue = remainTime / 3;
                    }

                    int oldWinCount = dbFunction.getCurrentWinCount(getApplicationContext());
                    // The win streak counts only rounds finished with time left. The fifteenth win
                    // turns the life change from 0 into +1 and resets the count to 0. A timeout
                    // leaves the count alone and keeps -1.
                    if (remainTime > 0) {
                        int newWinCount = oldWinCount + 1;
                        if (newWinCount == 15) {
                            addLifeValue = 1;
                            newWinCount  = 0;
                        }
                        dbFunction.updateWinCount(getApplicationContext(), newWinCount);
                    }
                    // The round's life change is stored here, and only here.
                    int oldLife = dbFunction.getCurrentLife(getApplicationContext());
                    int newLife = oldLife + addLifeValue;
                    dbFunction.updateLife(getApplicationContext(), newLife);
                    scorebutton.setText("+"+addPointValue);
                    // A gain or zero shows a plus sign ("+0", "+1"); a loss shows "-1".
                    if(addLifeValue>-1)
                        lifebutton.setText("+"+addLifeValue);
                    else
                        lifebutton.setText(""+addLifeValue);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    scorebutton.startAnimation(hyperspaceScore);
                    lifebutton.startAnimation(hyperspaceLife);
                    imageviewscorebag.startAnimation(hyperspaceScoreBank);
                }
            });

            hyperspaceScoreBank.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    int remainTime = 0;
                    int addPointValue = 0;
                    String timeStr = txtTimer.getText().toString();
                    if (timeStr.length() < 3)
                        remainTime = Integer.parseInt(timeStr);

                    if (remainTime == 0) {
                        addPointValue = 0;
                    } else if (remainTime <= 10) {
                        addPointValue = 1;
                    } else {
                        addPointValue = remainTime / 3;
                    }

                    int nowLife = dbFunction.getCurrentLife(getApplicationContext());
                    imageviewscorebag.setVisibility(View.INVISIBLE);
                    scorebutton.setVisibility(View.INVISIBLE);
                    lifebutton.setVisibility(View.INVISIBLE);
                    // The header score is advanced from its displayed number plus the points,
                    // matching the stored score written earlier.
                    buttonScore.setText(""+(Integer.parseInt(buttonScore.getText().toString()) + addPointValue));
                    buttonLife.setText(""+nowLife);
                    // The same jump animation is reused on the money bag, alongside the coin's
                    // flight to the top right.
                    imageviewmonybag.startAnimation(hyperspaceJump);

                    singlecoinbutton.startAnimation(centerToRightTop);

                }
            });

            centerToRightTop.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Coin rule: seconds / 10 above 10 seconds, 1 for 1 to 10 seconds, 0 on
                    // timeout.
                    imageviewmonybag.setVisibility(View.VISIBLE);
                    singlecoinbutton.setVisibility(View.VISIBLE);
                    int remainTime = 0;
                    int addCoinValue = 0;

                    String timeStr = txtTimer.getText().toString();
                    if (timeStr.length() < 3)
                        remainTime = Integer.parseInt(timeStr);

                    if (remainTime == 0) {
                        addCoinValue = 0;
                    } else if (remainTime <= 10) {
                        addCoinValue = 1;
                    } else {
                        addCoinValue = remainTime / 10;
                    }

                    singlecoinbutton.setText("+" + addCoinValue);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    singlecoinbutton.startAnimation(hyperspaceSingleCoin);
                    imageviewmonybag.startAnimation(hyperspaceMonyBank);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            hyperspaceSingleCoin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int remainTime = 0;
                    int addCoinValue = 0;

                    String timeStr = txtTimer.getText().toString();
                    if (timeStr.length() < 3)
                        remainTime = Integer.parseInt(timeStr);

                    if (remainTime == 0) {
                        addCoinValue = 0;
                    } else if (remainTime <= 10) {
                        addCoinValue = 1;
                    } else {
                        addCoinValue = remainTime / 10;
                    }

                    singlecoinbutton.setVisibility(View.INVISIBLE);
                    // The header coins become the displayed value plus the coin reward.
                    buttonCoins.setText(""+(Integer.parseInt(buttonCoins.getText().toString()) + addCoinValue));

                    imageviewmonybag.setVisibility(View.INVISIBLE);
                    textViewNewLevel.setVisibility(View.VISIBLE);
                    // The new level shown is the header level plus one, matching the level already
                    // stored.
                    textViewNewLevel.setText("" + (Integer.parseInt(textViewCurrentLevel.getText().toString()) + 1));

                    buttonContinue.setVisibility(View.VISIBLE);
                    buttonBack.setVisibility(View.VISIBLE);
                    int life = dbFunction.getCurrentLife(getApplicationContext());
                    // With no lives left, Continue and the level label stay hidden, so Back, which
                    // leads to the game over screen, is the only way out.
                    if(life<=0){
                        buttonContinue.setVisibility(View.INVISIBLE);
                        textViewNewLevel.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue finishes this screen and relaunches it with its own intent. The new
                    // onCreate reads the advanced level and a full minute.
                    dialog.dismiss();
                    GameActivity.this.finish();
                    GameActivity.this.overridePendingTransition(0, 0);
                    startActivity(getIntent());
                }
            });

            // Assigned after Continue's listener but before any animation can run; the coin
            // stage's end uses it when showing the buttons.
            buttonBack = (Button)dialog.findViewById(R.id.buttonBack);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The stored lives are read again: none left leads to the game over screen,
                    // otherwise to the level screen.
                    int life = dbFunction.getCurrentLife(getApplicationContext());
                    if(life<=0){
                        openGameoverActivity();
                    }else {
                        openLevelActivity();
                    }
                }
            });

            // Everything except the fly-out pieces starts hidden, and the animation chain reveals
            // it.
            textViewNewLevel.setVisibility(View.INVISIBLE);
            buttonContinue.setVisibility(View.INVISIBLE);
            buttonBack.setVisibility(View.INVISIBLE);
            imageviewmonybag.setVisibility(View.INVISIBLE);
            singlecoinbutton.setVisibility(View.INVISIBLE);

            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Parses seconds the same way as openResultDialog. Only with 15 or more seconds left is the
     * exit dialog shown; under 15, or after "Time's up!" (read as 0), the press does nothing.
     */
    public void openExitGameDialog() {
        int remainTime = 0;
        String timeStr = txtTimer.getText().toString();
        if (timeStr.length() < 3)
            remainTime = Integer.parseInt(timeStr);

        if(remainTime>=15) {
            showDialog(DIALOG_EXIT_GAME);
        }

    }

    /**
     * showDialog builds each id's dialog once through this method and reuses it afterwards. Text
     * read here, such as error_msg, is therefore fixed when the dialog is first created. All three
     * dialogs use the device default dialog theme.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch (id) {

            case DIALOG_ERROR_INTERNET_CONNECTION:

                AlertDialog.Builder errorDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Dialog));
                errorDialog.setTitle("Cannot connect to 1 Min 1 Word");
                errorDialog.setMessage("Please check your mobile network settings and try again.");

                errorDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.dismiss();
                    }
                });

                dialog = errorDialog.create();
                break;

            case DIALOG_ERROR:

                AlertDialog.Builder dbErrorDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Dialog));
                dbErrorDialog.setTitle("Oops...");
                dbErrorDialog.setMessage(error_msg);

                dbErrorDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.dismiss();
                        // Unlike the connection error, this dialog's OK also closes the round.
                        finish();
                    }
                });

                dialog = dbErrorDialog.create();
                break;

            case DIALOG_EXIT_GAME:
                AlertDialog.Builder exitgameDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Dialog));
                exitgameDialog.setTitle("Exit Game");
                exitgameDialog.setMessage("If you exit game now then loose your time.\n\nAre your sure exit game?");

                exitgameDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.dismiss();
                    }
                });

                exitgameDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        // The timer is stopped first so that no further tick or onFinish runs. The
                        // seconds left × 1000 are saved; for example, 42 becomes 42000, which the
                        // next onCreate turns into a 42-second round plus the two-second lead.
                        countDownTimer.cancel();
                        dialogBox.dismiss();
                        int remainTime = 0;
                        String timeStr = txtTimer.getText().toString();
                        if (timeStr.length() < 3)
                            remainTime = Integer.parseInt(timeStr);

                        remainTime = remainTime * 1000;
                        _sp.edit().putLong(getString(R.string.remaintime), remainTime).commit();
                        openLevelActivity();
                    }
                });

                dialog = exitgameDialog.create();
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * Inner class, so its callbacks reach the activity's views and methods; one instance is
     * created per round.
     */
    public class CalvoraCountDownTimer extends CountDownTimer {

        public CalvoraCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        /**
         * Timeout path: input is disabled and the label is replaced with text. openResultDialog
         * then speaks its own headline with QUEUE_FLUSH, cutting this prompt short.
         */
        @Override
        public void onFinish() {
            // to do after timer finished
            disableAllButtons();

            // This text is longer than two characters, which makes every reward calculation read 0
            // seconds and apply the lost life.
            txtTimer.setText("Time's up!");

            // Message - Oops.., Time's up!
            speakText = "Time's up!";
            speakOut();

            animateResultStr = "Oops.., Time's up!";
            openResultDialog();
        }

        /**
         * millisUntilFinished / 1000 truncates; for example, 37400 becomes 37. The action buttons
         * flash on every tenth second except 60, such as 50, 40 and so on. From 10 downward, each
         * number is spoken.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // to do when tick
            long remainTime = millisUntilFinished / 1000;
            // The flash plays on the twins, which the shared animation's listener shows only while
            // it runs.
            if(remainTime%10==0 && remainTime!=60){
                tempactionbutton1.startAnimation(actionButtonAnimation);
                tempactionbutton2.startAnimation(actionButtonAnimation);
            }

            txtTimer.setText(""+remainTime);
            if(remainTime<=10){
                // Message - 4,3,2,1
                speakText = ""+remainTime;
                speakOut();
            }
        }

    }

    /**
     * A TextView subclass used as a helper. Here it is built with a target TextView and reveals
     * text in that view one character at a time through a Handler.
     */
    public class Typewriter extends TextView {

        private CharSequence mText;
        private int mIndex;
        /**
         * Delay per character; setCharacterDelay replaces it.
         */
        private long mDelay = 500; //Default 500ms delay
        private TextView textView;

        public Typewriter(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Typewriter(Context context, TextView textView) {
            super(context);
            this.textView = textView;
        }

        /**
         * The Handler is bound to the thread that creates the Typewriter, the UI thread here, so
         * setText runs there.
         */
        private Handler mHandler = new Handler();
        private Runnable characterAdder = new Runnable() {
            @Override
            public void run() {
                // Shows the first mIndex characters, then increments. Rescheduling continues while
                // mIndex ≤ length, so "CAT" runs four times: "", "C", "CA", "CAT". A click sound
                // plays after each step that schedules another.
                textView.setText(mText.subSequence(0, mIndex++));
                if(mIndex <= mText.length()) {
                    mHandler.postDelayed(characterAdder, mDelay);
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
            }
        };

        /**
         * Clearing the target and removing pending steps lets a second call restart cleanly. The
         * first step runs after one delay.
         */
        public void animateText(CharSequence text) {
            mText = text;
            mIndex = 0;

            textView.setText("");
            mHandler.removeCallbacks(characterAdder);
            mHandler.postDelayed(characterAdder, mDelay);
        }

        /**
         * The first step reads mDelay when animateText posts it, so this must be called before
         * animateText to affect the whole animation, as openResultDialog does.
         */
        public void setCharacterDelay(long millis) {
            mDelay = millis;
        }

    }

}
