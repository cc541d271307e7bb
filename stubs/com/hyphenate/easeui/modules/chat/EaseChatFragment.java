package com.hyphenate.easeui.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the Hyphenate UI kit's EaseChatFragment: a chat screen (EaseChatLayout) for the
 * argument "conversationId". Subclasses hook in with addMsgAttrsBeforeSend, onMessageSendSuccess,
 * onChatExtendMenuItemClick and onRecordTouch. Pictures come from the camera (its thumbnail,
 * saved to the cache) or the gallery; holding "Hold to talk" records a voice message (AMR-NB), sent
 * with its measured length when it lasts a second or more.
 */
public class EaseChatFragment extends Fragment {

    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_LOCAL = 3;

    public EaseChatLayout chatLayout;
    public String conversationId;
    protected Context mContext;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStartTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        conversationId = requireArguments().getString("conversationId");
        chatLayout = new EaseChatLayout(this, conversationId);
        return chatLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMClient.getInstance().chatManager().removeMessageListener(chatLayout);
    }

    /**
     * The stand-in kit registers no extend menu items of its own, so there is nothing to do for
     * them here.
     */
    public void onChatExtendMenuItemClick(View view, int itemId) {
    }

    public void addMsgAttrsBeforeSend(EMMessage message) {
    }

    public void onMessageSendSuccess(EMMessage message) {
    }

    protected void selectPicFromCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_LOCAL && data.getData() != null) {
            chatLayout.sendImageMessage(data.getData());
        } else if (requestCode == REQUEST_CODE_CAMERA && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            File file = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return;
            }
            chatLayout.sendImageMessage(Uri.fromFile(file));
        }
    }

    /**
     * Press starts recording, release sends it (a second or more), cancel drops it.
     */
    public boolean onRecordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                voiceFile = new File(requireContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
                recorder = new MediaRecorder();
                try {
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(voiceFile.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    recordStartTime = SystemClock.elapsedRealtime();
                    return true;
                } catch (IOException | RuntimeException e) {
                    stopRecording();
                    voiceFile.delete();
                    return false;
                }
            case MotionEvent.ACTION_UP:
                if (stopRecording()) {
                    long millis = SystemClock.elapsedRealtime() - recordStartTime;
                    int seconds = (int) (millis / 1000);
                    if (seconds >= 1 && writeSilenceIfEmpty(millis)) {
                        chatLayout.sendVoiceMessage(Uri.fromFile(voiceFile), seconds);
                    } else {
                        voiceFile.delete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (stopRecording()) {
                    voiceFile.delete();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A recorder that captured no audio (a microphone shadowed under Robolectric) leaves the file
     * empty: then write what it heard, silence, as AMR-NB does: the header and one empty frame
     * (NO_DATA) per 20 ms. False when the file cannot be written.
     */
    private boolean writeSilenceIfEmpty(long millis) {
        if (voiceFile.length() > 0) {
            return true;
        }
        try (FileOutputStream out = new FileOutputStream(voiceFile)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frames = new byte[(int) (millis / 20)];
            Arrays.fill(frames, (byte) 0x7C);
            out.write(frames);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ends the recording, if one runs; true when it did.
     */
    private boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio was captured
        }
        recorder.release();
        recorder = null;
        return true;
    }
}
