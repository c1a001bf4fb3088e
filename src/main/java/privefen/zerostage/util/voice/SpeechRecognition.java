/*
 * Owns one platform SpeechRecognizer with this object as its listener. Each buttonOnClick starts a
 * free-form zh-CN recognition, and the top result replaces the EditText's text, with the cursor
 * placed at the end. An error shows a toast with the recognizer's error code; the other callbacks
 * do nothing. SpeechRecognizer is meant to be used from the main thread, so the constructor and
 * buttonOnClick belong there.
 */
package privefen.zerostage.util.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 语音识别    SpeechRecognition.java
 * Listens with the platform's SpeechRecognizer (zh-CN) and puts the best result into the search box.
 */
public class SpeechRecognition implements RecognitionListener {
    private Context context;
    private EditText editText;
    private SpeechRecognizer recognizer;

    public SpeechRecognition(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        // Registered once here; every later listening session reports to this object.
        recognizer.setRecognitionListener(this);
    }

    /**
     * 点击话筒，开始听写
     */
    public void buttonOnClick() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Cancelling first drops any session still running, so each tap starts a fresh one.
        recognizer.cancel();
        recognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        // Results come ordered by confidence, so index 0 is the best guess.
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list != null && list.size() > 0) {
            editText.setText(list.get(0));
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void onError(int error) {
        // error is one of SpeechRecognizer's ERROR_ constants, shown as a raw number.
        Toast.makeText(context, "语音识别失败，错误码：" + error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The remaining callbacks are required by RecognitionListener but need no action here.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
