/*
 * Wraps a cloud speech recognizer for a Unity game, with all state held in static fields. init
 * must run first with an Activity context; it creates the recognizer, and the other entry points
 * return early while mIat is null. SetPath optionally switches on recording mode, in which the
 * recognizer saves PCM audio that is converted to an AMR file after each session. VoiceStart and
 * VoiceStop run on the UI thread, and mRecoListener gathers partial results into mIatResults. It
 * then sends volume, final text or errors to the "GameMain" object, and mIsRecord chooses which
 * set of message names is used.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekSoundRecorderHelper {
    protected static final String TAG = IflytekSoundRecorderHelper.class.getName();
    /**
     * Cast to Activity in VoiceStart and VoiceStop, so init must be given an Activity, not some
     * other Context.
     */
    private static Context sContext = null;
    public static SpeechRecognizer mIat = null;
    public static boolean isUseOpencore = false;
    /**
     * Insertion-ordered map from each result's "sn" value to its text, so joining the values
     * rebuilds the sentence in arrival order; VoiceStart clears it for each new session.
     */
    public static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private static String mCurPath = "";
    /**
     * Advances once per final result, giving each session its own AMR file name, starting with
     * record_android_0.amr; it advances even when recording is off.
     */
    private static int mRandomCount = 0;
    private static int mLastStartSecond = 0;
    private static int mLastStopSecond = 0;
    /**
     * Becomes true only when SetPath succeeds; it decides both whether audio is converted and
     * which Unity callback names are used.
     */
    private static boolean mIsRecord = false;
    private static String pathName = null;

    public static void init(Context ctx) {
        sContext = ctx;

        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // The app id is read from the manifest meta-data key "XF_KEY" and passed to the speech
            // library as a parameter string of the form "appid=<value>".
            String appIdValue = "="+appInfo.metaData.getString("XF_KEY");
            SpeechUtility.createUtility(sContext, "appid" + appIdValue);

            mIat = SpeechRecognizer.createRecognizer(sContext, null);
            if (mIat == null) {
                Log.e(TAG, "init ifly failed,mIat is null");
            } else {
                // Setting "params" to null clears earlier settings before the individual values
                // below are applied.
                mIat.setParameter("params", null);
                // 设置听写引擎
                mIat.setParameter("engine_type", "cloud");
                // 设置返回结果格式
                mIat.setParameter("result_type", "json");
                // 设置语言
                mIat.setParameter("language", "zh_cn");
                // 设置语言区域
                mIat.setParameter("accent", "mandarin");
                // 设置语音前端点
                mIat.setParameter("vad_bos", "4000");
                // 设置语音后端点
                mIat.setParameter("vad_eos", "1000");
                mIat.setParameter("asr_ptt", "1");
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't Read the xf key from mainfest");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "init ifly failed" + e.toString());
            e.printStackTrace();
        }

    }

    public static void SetPath(String path) {
        if (mIat == null) {
            Log.e(TAG, "SetPath failed,mIat is null");
            return;
        }

        // Only the first call builds the path, so later calls do nothing. For example, "/data/x"
        // gives the folder "/data/x/record/local" with audio saved to record_android.pcm there.
        if (pathName == null) {
            pathName = path + File.separator + "record" + File.separator + "local";
            File dir = new File(pathName);
            if (dir.exists() || dir.mkdirs()) {
                // 设置音频文件保存格式
                mIat.setParameter("audio_format", "pcm");
                // 设置音频保存路径
                mIat.setParameter("asr_audio_path",
                        pathName + File.separator
                                + "record_android.pcm");

                // 设置采样率参数
                mIat.setParameter("sample_rate", "8000");
                mIsRecord = true;
            }

        }
    }

    public static void VoiceStart() {
        if (mIat == null) {
            Log.e(TAG, "VoiceStart failed,mIat is null");
            return;
        }


        ((Activity) sContext).runOnUiThread(new Runnable() {
            public void run() {
                try {

                    // Clearing here keeps text from the previous session out of this one's joined
                    // result.
                    mIatResults.clear();
                    // Whole seconds since the epoch; onResult subtracts this from the stop time to
                    // get the clip length.
                    mLastStartSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

                    // A nonzero return code means listening did not start; it is only logged, so
                    // Unity gets no finish message for this attempt.
                    int ret = mIat.startListening(mRecoListener);
                    if (ret != 0) {
                        Log.d(TAG, "xfvoice fail at start");
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "xfvoice exception at start");
                }

            }
        });
    }

    public static void VoiceStop() {
        if (mIat == null) {
            Log.e(TAG, "VoiceStop failed,mIat is null");
            return;
        }

        ((Activity) sContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mIat.stopListening();
                } catch (Exception ex) {
                    Log.d(TAG, "xfvoice exception at stop");
                }
            }
        });
    }

    public static void VoiceCancel() {
        if (mIat == null) {
            Log.e(TAG, "VoiceCancel failed,mIat is null");
            return;
        }

        // Unlike start and stop, cancel is called directly on the calling thread rather than
        // posted to the UI thread.
        try {
            mIat.cancel();
        } catch (Exception ex) {
            Log.d(TAG, "xfvoice exception at cancel");
        }
    }

    /**
     * Joins the first candidate word of each "ws" entry. For example,
     * {"ws":[{"cw":[{"w":"hel"}]},{"cw":[{"w":"lo"}]}]} gives "hello". On malformed JSON it
     * returns whatever was joined before the exception, which may be "".
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public static RecognizerListener mRecoListener = new RecognizerListener() {
        public void onVolumeChanged(int volume, byte[] data) {
            if (mIsRecord) {
                UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVolumeChange", String.valueOf(volume));
            } else {
                UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVolumeChange", String.valueOf(volume));
            }

        }

        // Each call stores its partial text and gets back the whole text joined so far, but only
        // the last result (bLast) is sent to Unity.
        public void onResult(RecognizerResult recognizerResult, boolean bLast) {
            String result = GetResult(recognizerResult);

            if (bLast) {
                mLastStopSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                // Whole-second timestamps truncate, so a session from 100.9 s to 103.1 s counts as
                // 103 - 100 = 3 seconds.
                int nSoundLength = mLastStopSecond - mLastStartSecond;

                mCurPath = String.format("record_android_%s.amr", mRandomCount++);

                if (mIsRecord) {
                    try {
                        if (isUseOpencore) {
                            // Both converters read the single shared record_android.pcm, which the
                            // next session's recording overwrites, and each writes a new numbered
                            // AMR file.
                            PcmToAmr2(
                                    pathName + File.separator
                                            + "record_android.pcm",
                                    pathName + File.separator
                                            + mCurPath);
                        } else {
                            PcmToAmr(
                                    pathName + File.separator
                                            + "record_android.pcm",
                                    pathName + File.separator
                                            + mCurPath);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "pcm2amr failed.");
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", "error");
                        return;
                    }
                    // The message packs three fields separated by "@", for example
                    // "record_android_0.amr@3@hello", so the recognized text follows the second
                    // "@".
                    UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", mCurPath + "@" + nSoundLength + "@" + result);
                } else {
                    UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", result);
                }
            }

        }

        // Unity always gets a finish message on error: "error" in recording mode, an empty string
        // otherwise.
        public void onError(SpeechError error) {

            if (mIsRecord) {
                UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", "error");
            } else {
                UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", "");
            }
        }

        public void onEndOfSpeech() {
        }

        public void onBeginOfSpeech() {
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    public static String GetResult(RecognizerResult recognizerResult) {
        String text = parseIatResult(recognizerResult.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            // optString returns "" when "sn" is missing, so such results share one key and replace
            // each other's text; if parsing fails, sn stays null, which the map also accepts as a
            // key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // Iterating the LinkedHashMap keeps arrival order. For example, sn 1 "hello" then sn 2 "
        // world" gives "hello world", and a repeated sn replaces its text but keeps its place.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    public static void PcmToAmr(String fromFile, String toFile) throws IOException {
        InputStream fis = new FileInputStream(fromFile);
        AmrInputStream ais = new AmrInputStream(fis);
        File tofileF = new File(toFile);
        OutputStream fos = null;
        try {
            // createNewFile does nothing if the file already exists, and FileOutputStream then
            // truncates it, so a reused name is overwritten.
            tofileF.createNewFile();
            fos = new FileOutputStream(tofileF);
            byte[] buf = new byte[4096];
            // AMR file header "#!AMR\n"
            byte[] header = new byte[]{'#', '!', 'A', 'M', 'R', '\n'};
            fos.write(header);
            int l = 0;
            // A read of 0 means the encoder has no frame ready yet; only -1 ends the stream.
            while ((l = ais.read(buf)) != -1)
                fos.write(buf, 0, l);
        } finally {
            if (fos != null) fos.close();
            ais.close();
        }
    }

    public static void PcmToAmr2(String fromFile, String toFile) throws Exception {
        // A nonzero return code is turned into an IOException so that onResult reports "error" to
        // Unity, as it does for the other converter.
        int ret = AmrEncoder.Pcm2Amr(fromFile, toFile);
        Log.d(TAG, "AmrEncoder.Pcm2Amr2 return:" + ret);
        if (ret != 0) throw new IOException("AmrEncoder.Pcm2Amr return:" + ret);
    }
}
