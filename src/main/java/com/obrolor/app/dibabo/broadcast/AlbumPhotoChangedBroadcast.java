/*
 * Broadcast carrying an album id: the sender adds the id to the intent, and a receiver reports a
 * match only when the base checks pass and the intent's "albumId" extra equals the id this
 * instance was built with.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;
import android.content.Intent;
import org.android.study.util.Constants;

public class AlbumPhotoChangedBroadcast extends Broadcast {
    private String albumId;

    public AlbumPhotoChangedBroadcast(Context pContext, String albumId) {
        super(pContext, AlbumPhotoChangedBroadcast.class.getName());
        this.albumId = albumId;
    }

    @Override
    public Intent createIntent() {
        return super.createIntent().putExtra(Constants.EXTRA_ALBUM_ID, albumId);
    }

    @Override
    public boolean parseReceiverIntent(Context context, Intent intent) {
        if (!super.parseReceiverIntent(context, intent)) {
            return false;
        }

        String eventAlbumId = intent.getStringExtra( "albumId");
        return albumId.equals(eventAlbumId);
    }
}
