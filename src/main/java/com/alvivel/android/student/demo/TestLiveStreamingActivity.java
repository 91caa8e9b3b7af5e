/*
 * A demo screen that plays a live stream from a URL typed by the user and logs the player's
 * callbacks into a scrolling text view. onCreate wires the layout views and registers the activity
 * as the player's SEI, completion and prepared listener. The start button sets up and starts the
 * player, then sets the playing flag that gates the position bookkeeping in onPause and onResume.
 * onDestroy releases the player.
 */
package com.alvivel.android.student.demo;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivel.android.asc.player.ASCLiveMediaPlayer;
import com.alvivel.android.asc.player.SeiDataListener;
import com.anyang.android.student.R;

import app.page.PullRefreshActivity;

public class TestLiveStreamingActivity extends PullRefreshActivity implements View.OnClickListener, SeiDataListener,
      ASCLiveMediaPlayer.MediaCompletedListener, ASCLiveMediaPlayer.MediaPreparedListener {

   TextView logArea;
   ASCLiveMediaPlayer livePlayer;
   EditText urlArea;

   /**
    * Filled from the player in onPause only while playing; onResume sets it back to 0.
    */
   protected long playbackPosition = 0;
   // 是否播放
   protected boolean playing = false;
   @Override
   protected void onPause() {
      super.onPause();
      // Skips the position read until the start button has set playing, because before that no
      // stream was started.
      if (!isPlaying()) {
         return;
      }
      // Any exception from the player is only printed, so a failed read leaves the previous
      // position in place.
      try{
         playbackPosition = livePlayer.getCurrentPositionWhenPlaying();
      }
      catch (Exception e){
         e.printStackTrace();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (!isPlaying()) {
         return;
      }
      playbackPosition = 0;
   }

   public boolean isPlaying() {
      return playing;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_test_live_streaming);
      setWhiteBackground();
      setMiddleTextValue("直播测试");
      livePlayer = findViewById(R.id.live_player);
      logArea = findViewById(R.id.log_area);
      // Lets the log view scroll as callback lines keep being appended.
      logArea.setMovementMethod(ScrollingMovementMethod.getInstance());
      urlArea = findViewById(R.id.url_area);
      findViewById(R.id.btn_start).setOnClickListener(this);
      livePlayer.setSeiDataListener(this);
      livePlayer.setMediaCompletedListener(this);
      livePlayer.setMediaPreparedListener(this);
   }

   @Override
   protected void onDestroy() {
      if (null != livePlayer) {
         livePlayer.release();
      }
      super.onDestroy();
   }

   @Override
   public void onClick(View view) {
      if (view.getId() == R.id.btn_start) {
         String url = urlArea.getText().toString();
         // An empty field shows a toast and leaves the player untouched.
         if (null == url || url.length() <= 0) {
             Toast.makeText(this, "没有可以播放的url", Toast.LENGTH_SHORT).show();
            return;
         }
         // setUp takes the URL before startPlay, and playing is set only after both calls return.
         livePlayer.setUp(url);
         livePlayer.startPlay();
         playing = true;
      }
   }

   @Override
   public void onSeiData(int type, String content) {
      logArea.append("\n");
      logArea.append("Received Sei Data: type: " + type + " content: " + content);
   }

   @Override
   public void onCompleted(ASCLiveMediaPlayer mp) {
      logArea.append("\n");
      logArea.append("Completed");
   }

   @Override
   public void onPrepared(ASCLiveMediaPlayer mp) {
      logArea.append("\n");
      logArea.append("Prepared");
   }
}
