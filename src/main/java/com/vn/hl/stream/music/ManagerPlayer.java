/*
 * Picks the next video to play by the mode in typePlay, copied from the application at
 * construction, and passes it to the registered listener through onProcessPlayChange. Queue
 * lookups go to StreamApplication; when a queue yields nothing, modes 1 and 2 fall back to a
 * cached related video, and mode 2 may fetch related videos for the playing video with
 * TaskRelateVideo. videoHistoryRecomend collects each related video picked so later fetches skip
 * them. A player must be set before mode 5 is advanced by hand, and without a listener no choice
 * is reported.
 */
package com.vn.hl.stream.music;

import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskRelateVideo;

import java.util.ArrayList;

public class ManagerPlayer {
    private SimpleExoPlayer player;
    private StreamApplication application;
    /**
     * nextPlayVideo handles only modes 1, 2, 4 and 5; any other value makes it do nothing.
     */
    private int typePlay;
    /**
     * Last related video chosen; set by the fetch callback and read by modes 1 and 2 when their
     * queue returns null.
     */
    private Video relateVideo;
    private ManagerPlayerListener managerPlayerListener;
    /**
     * Grows by one entry for each related video chosen and is never cleared here.
     */
    private ArrayList<Video> videoHistoryRecomend;

    public ManagerPlayer(StreamApplication application) {
        this.application = application;
        this.typePlay = application.getTypePlayer();
        this.videoHistoryRecomend = new ArrayList<Video>();
    }
    public void setPlayer(SimpleExoPlayer player){
        this.player=player;
    }
    public int getTypePlay() {
        return typePlay;
    }

    public void setTypePlay(int typePlay) {
        this.typePlay = typePlay;
    }
    public void nextPlayVideo(boolean auto){
        if(typePlay==4){
            Log.e("nextPlayVideo","nextPlayVideo1");
            Video video  = application.getVideoRepeatQueue();
            if(managerPlayerListener!=null){
                managerPlayerListener.onProcessPlayChange(video);
            }
        }else if(typePlay==5){
            Log.e("nextPlayVideo","nextPlayVideo2");
            // In mode 5 a manual advance restarts the current track through the player, while an
            // automatic one takes the next video from the repeat queue as mode 4 does.
            if(!auto){
                Log.e("nextPlayVideo","nextPlayVideo3");
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }else{
                Log.e("nextPlayVideo","nextPlayVideo4");
                Video video  = application.getVideoRepeatQueue();
                if(managerPlayerListener!=null) {
                    managerPlayerListener.onProcessPlayChange(video);
                }
            }
        }else if(typePlay==1){
            Video video  = application.getVideoRandomQueue();
            if(video!=null){
                if(managerPlayerListener!=null){
                    managerPlayerListener.onProcessPlayChange(video);
                }
            }else{
                if(relateVideo!=null){
                    application.addNewVideoToQueue(relateVideo);
                    if(managerPlayerListener!=null){
                        managerPlayerListener.onProcessPlayChange(relateVideo);
                    }
                }
            }
        }else if(typePlay==2){
            Video video  = application.getVideoIndexQueue();
            if(video!=null){
                if(managerPlayerListener!=null) {
                    managerPlayerListener.onProcessPlayChange(video);
                }
            }else{
                if(relateVideo!=null){
                    application.addNewVideoToQueue(relateVideo);
                    if(managerPlayerListener!=null){
                        managerPlayerListener.onProcessPlayChange(relateVideo);
                    }

                }else{
                  // The fetch runs asynchronously with play set to true, so the change reaches the
                  // listener later from the task callback, not from this call.
                  loadVideoRalate(true);
                }
            }
        }
    }
    /**
     * Does nothing when no video is playing; results come back in processResult, which sets
     * relateVideo before any queueing.
     */
    public void loadVideoRalate(final boolean play){
        Video videoPlaying = application.getVideoPlaying();
        if(videoPlaying!=null){
            TaskRelateVideo taskRelate = new TaskRelateVideo(videoPlaying.getIdVideo(),"") {
                @Override
                public void processResultNull() {

                }

                @Override
                public void processResult(ArrayList<Video> result, String pageToken) {


                    // The first fetch takes the head of the result without filtering, since the
                    // history is still empty.
                    if(videoHistoryRecomend.size()==0){
                        relateVideo = result.get(0);
                        videoHistoryRecomend.add(relateVideo);
                    }else{
                        chooseRelateVideo(result);
                        // Every related video was recommended before: there is nothing new to play.
                        if (relateVideo == null) {
                            return;
                        }
                        videoHistoryRecomend.add(relateVideo);
                    }
                    // With play false the pick is only cached in relateVideo for a later
                    // nextPlayVideo.
                    if(play){
                        application.addNewVideoToQueue(relateVideo);
                        if(managerPlayerListener!=null){
                            managerPlayerListener.onProcessPlayChange(relateVideo);
                        }
                    }

                }

                @Override
                public void preProcess() {

                }
            };
            taskRelate.execute();
        }
    }
    // Drops related videos that were already recommended, then picks the first remaining one
    private void chooseRelateVideo(ArrayList<Video> result) {
        boolean searching = true;
        int index =0;
        // index stays 0, so this repeats until the head of the list matches no history entry. With
        // history {A,B} and result [A,B,C], A and then B are removed, one a pass, the next pass
        // finds C unmatched, and C is chosen. If every result matches, none is chosen.
        while (searching && !result.isEmpty()) {
            boolean matched = false;
            for (Video video : videoHistoryRecomend) {
                if (result.get(index).getIdVideo().equals(video.getIdVideo())) {
                    result.remove(index);
                    matched = true;
                    break;

                }

            }
            if (!matched) {
                searching = false;

            }
            Log.e("kkkkkkkkkkkkkkkkk", "iiiiiiiiiiiiiiiiii");

        }
        // index is still 0, so the pick is the first entry left after the filtering pass.
        relateVideo = result.isEmpty() ? null : result.get(index);
    }
    public void setManagerPlayerListene(
            ManagerPlayerListener managerPlayerListener) {
        this.managerPlayerListener = managerPlayerListener;
    }

    /**
     * The listener receives each chosen video; onProcessPlayChange is the only method this class
     * calls.
     */
    public interface ManagerPlayerListener {
        void onProcessPlayChange(Video video);
        void onPausePlay();
    }
}
