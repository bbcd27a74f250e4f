/* Stand-in for the custom ijkplayer build's player interface: the listeners CCPlayer implements. */
package tv.danmaku.ijk.media.player;

import java.util.List;

public interface IMediaPlayer {
    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String pClarity);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnRequestUpdateTexture {
        void onRequestUpdateTexture();
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface onReportStatics {
        void reportHttpStatics(String info);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    interface onNotifyIsFreeStreamListener {
        void notifyIsFreeStream(int isFreeStream);
    }
}
