/*
 * Runs the whole app under Robolectric from its launcher activity as a returning user. It walks
 * from Home into the Jigsaw screen and checks the game through that screen's public fields and
 * views: the piece-count chooser, dealing pieces into the tray, snapping, clearing, saved progress
 * and restart, mute and preview, and the completion card with sharing and the next puzzle. Within
 * a test, pick builds the activity once, and later calls go back from Jigsaw to Home before
 * clicking another puzzle. Progress is read straight from the puzzle_progress preferences, keyed
 * by the image's drawable id. Waits mix real sleeps, for work on other threads, with main-looper
 * idling.
 */
package com.torvalin.jigsawblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.amplitude.api.Amplitude;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The jigsaw game, reached from the launcher activity through a puzzle picked in home. */
@RunWith(RobolectricTestRunner.class)
public class JigsawTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the game writes, holding puzzle_progress_<id> (a JSON array of
     * placed indices) and puzzle_size_<id> (the chosen piece count).
     */
    private final SharedPreferences progress = context.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Home home;

    @Before
    public void returningUser() {
        // The sessions and the picked image are static and outlive a test, so each is reset; the
        // saved language is what makes this a returning user.
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        CITCoreActivity.saveSessionValue(context, "language", "EN", false);
        Jigsaw.selectedImageItem = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the sounds play on Robolectric's player
    }

    /** Pausing unregisters the screens' premium receivers from the process-wide LocalBroadcastManager. */
    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private Fragment screen() {
        return StartTest.screen(activity);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher activity, waits for home and picks the puzzle at the given position. */
    private Jigsaw pick(int position) throws InterruptedException {
        // Only the first pick in a test starts the app. The wait loop runs at most 200 rounds of
        // 10 ms real time and 100 ms of looper time.
        if (activity == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            for (int i = 0; i < 200 && !(screen() instanceof Home); i++) {
                Thread.sleep(10);
                idle(100);
            }
            // A further 3 s of looper time after Home appears, before its list is clicked.
            idle(3000);
        }
        // A second pick in the same test first backs out of the open puzzle so that Home is on
        // screen again.
        if (screen() instanceof Jigsaw) {
            activity.onBackPressed();
            idle(1000);
        }
        home = (Home) screen();
        // The item must already be laid out, or findViewHolderForAdapterPosition gives null and
        // the click throws.
        home.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1000);
        assertTrue(screen() instanceof Jigsaw);
        return (Jigsaw) screen();
    }

    /** Chooses the 9-piece option (position 0) and presses Play. */
    private static void play9(Jigsaw jigsaw) {
        idle(100);
        jigsaw.piecesCountRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        jigsaw.playButton.performClick();
        idle(500);
    }

    /**
     * Drops the piece at its bitmap's middle, an offset of zero. The piece is then removed from
     * pieceAdapter as a separate step, as every test here does after a drop. Returns true only
     * when the drop reports a snap and the piece is marked placed.
     */
    private static boolean snap(Jigsaw jigsaw, JigsawBoardView.PuzzlePiece piece) {
        float x = piece.correctX + piece.bitmap.getWidth() / 2f, y = piece.correctY + piece.bitmap.getHeight() / 2f;
        boolean placed = jigsaw.boardView.dropPiece(piece, x, y);
        jigsaw.pieceAdapter.removePiece(piece);
        return placed && piece.placed;
    }

    /**
     * Null while no piece has been saved for this image.
     */
    private String saved(Jigsaw jigsaw) {
        return progress.getString("puzzle_progress_" + jigsaw.currentImage.getImageResource(), null);
    }

    @Test
    public void chooserStoresTheSizeAndDealsThePiecesIntoTheTray() throws Exception {
        Jigsaw jigsaw = pick(0);
        assertEquals(View.VISIBLE, jigsaw.choosePiecesLayout.getVisibility());
        // The chooser offers 9 piece counts.
        assertEquals(9, jigsaw.piecesCountAdapter.getItemCount());
        play9(jigsaw);
        assertEquals(View.GONE, jigsaw.choosePiecesLayout.getVisibility());
        // The size is saved when Play is pressed, before any piece is placed, while the progress
        // string is still absent.
        assertEquals(9, progress.getInt("puzzle_size_" + jigsaw.currentImage.getImageResource(), -1));
        assertEquals(9, jigsaw.pieceAdapter.getItemCount());
        assertEquals(9, jigsaw.boardView.pieces.size());
        assertNull(saved(jigsaw)); // nothing placed yet
    }

    /** Opened by name without a picked puzzle, the screen plays and finishes its default image. */
    @Test
    public void withoutAPickedPuzzleTheDefaultImagePlaysToTheEnd() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (int i = 0; i < 200 && !(screen() instanceof Home); i++) {
            Thread.sleep(10);
            idle(100);
        }
        ((Home) screen()).redirect("jigsaw", new Jigsaw(), "push", true, false, false, false);
        idle(1000);
        Jigsaw jigsaw = (Jigsaw) screen();
        assertEquals(R.drawable.puzzle, jigsaw.currentImage.getImageResource());
        play9(jigsaw);
        // Loops over a copy, so changes to unplacedPieces made while snapping cannot disturb the
        // loop.
        for (JigsawBoardView.PuzzlePiece piece : new java.util.ArrayList<>(jigsaw.unplacedPieces)) snap(jigsaw, piece);
        // 8 s of looper time pass before completeText2 is read; it then shows the piece count.
        idle(8000);
        assertEquals("9", jigsaw.completeText2.getText().toString());
    }

    @Test
    public void aPieceNearItsPlaceSnapsAndClearReturnsLoosePieces() throws Exception {
        Jigsaw jigsaw = pick(0);
        play9(jigsaw);
        JigsawBoardView.PuzzlePiece first = jigsaw.unplacedPieces.get(0), loose = jigsaw.unplacedPieces.get(1);
        assertTrue(snap(jigsaw, first));
        // Progress is saved after each snap, here as a one-element array holding the piece's
        // index.
        assertEquals("[" + first.index + "]", saved(jigsaw));
        // 1000 px is far past twice the snap tolerance.
        jigsaw.boardView.dropPiece(loose, loose.correctX + 1000, 5); // far from its place, on the board or off it
        jigsaw.pieceAdapter.removePiece(loose);
        assertFalse(loose.placed);
        // 9 dealt minus the snapped and the loose piece leaves 7 in the tray.
        assertEquals(7, jigsaw.pieceAdapter.getItemCount());

        jigsaw.rootView.findViewById(R.id.imageViewClear).performClick();
        // Clear sends the loose piece back to the tray (8) and leaves only the snapped one on the
        // board.
        assertEquals(8, jigsaw.pieceAdapter.getItemCount());
        assertEquals(1, jigsaw.boardView.placedPieces.size());
    }

    @Test
    public void progressIsRestoredWhenThePuzzleIsOpenedAgainAndRestartWipesIt() throws Exception {
        Jigsaw jigsaw = pick(0);
        play9(jigsaw);
        JigsawBoardView.PuzzlePiece a = jigsaw.unplacedPieces.get(0), b = jigsaw.unplacedPieces.get(1);
        snap(jigsaw, a);
        snap(jigsaw, b);

        // Reopening the same puzzle restores the saved size and indices, so the chooser stays
        // hidden.
        jigsaw = pick(0);
        idle(500);
        assertEquals(View.GONE, jigsaw.choosePiecesLayout.getVisibility());
        assertEquals(9, jigsaw.piecesCount);
        // 9 minus the two restored pieces.
        assertEquals(7, jigsaw.pieceAdapter.getItemCount());
        assertTrue(jigsaw.boardView.pieces.get(a.index).placed);
        assertTrue(jigsaw.boardView.pieces.get(b.index).placed);

        // Restart first shows a confirmation sheet; only its button wipes the progress and shows
        // the chooser again.
        jigsaw.rootView.findViewById(R.id.imageViewRestart).performClick();
        assertEquals(View.VISIBLE, jigsaw.rootView.findViewById(R.id.ReplayBottomSheet).getVisibility());
        jigsaw.rootView.findViewById(R.id.buttonRestart).performClick();
        assertNull(saved(jigsaw));
        assertEquals(View.VISIBLE, jigsaw.choosePiecesLayout.getVisibility());
    }

    @Test
    public void muteIsRememberedAndPreviewShowsTheImage() throws Exception {
        List<String> audio = Collections.synchronizedList(new ArrayList<>());
        // Middleware sees every Amplitude event before it is sent and records each "Audio" value
        // set as a user property.
        Amplitude.getInstance().addEventMiddleware((payload, next) -> {
            JSONObject set = payload.event.optJSONObject("user_properties");
            if (set != null && set.optJSONObject("$set") != null && set.optJSONObject("$set").has("Audio")) audio.add(set.optJSONObject("$set").optString("Audio"));
            next.run(payload);
        });
        Jigsaw jigsaw = pick(0);
        play9(jigsaw);
        jigsaw.rootView.findViewById(R.id.imageViewVolume).performClick();
        assertTrue(jigsaw.boardView.muted);
        for (int i = 0; i < 200 && audio.isEmpty(); i++) Thread.sleep(10); // Amplitude logs on its own thread
        assertEquals(List.of("Mute"), audio);
        // Mute lives in its own preferences file, apart from puzzle progress, so it carries over
        // to other puzzles.
        assertTrue(context.getSharedPreferences("MyJigsawPrefs", Context.MODE_PRIVATE).getBoolean("isMuted", false));
        // A different puzzle (position 1) opens muted.
        jigsaw = pick(1);
        assertTrue(jigsaw.muted);

        jigsaw.rootView.findViewById(R.id.imageViewView).performClick();
        idle(100);
        // The preview is a dialog fragment in Jigsaw's child fragment manager, under the tag
        // "preview".
        PreviewDialogFragment preview = (PreviewDialogFragment) jigsaw.getChildFragmentManager().findFragmentByTag("preview");
        assertNotNull(preview);
        assertTrue(preview.getDialog().isShowing());
    }

    /** Finishing a resumed puzzle shows the success card, shares the built image and starts a clean next puzzle. */
    @Test
    public void completionSharesTheImageAndTheNextPuzzleStartsClean() throws Exception {
        Jigsaw jigsaw = pick(0);
        int image = jigsaw.currentImage.getImageResource();
        // Seeds 8 of the 9 indices with commit, which writes at once, so the reopened screen reads
        // them.
        progress.edit().putString("puzzle_progress_" + image, "[0,1,2,3,4,5,6,7]").putInt("puzzle_size_" + image, 9).commit();
        jigsaw = pick(0);
        idle(500);
        // Only index 8 is left to deal.
        assertEquals(1, jigsaw.pieceAdapter.getItemCount());
        assertTrue(snap(jigsaw, jigsaw.unplacedPieces.get(0)));
        // The final snap saves all 9 indices rather than clearing them.
        assertEquals(9, new JSONArray(saved(jigsaw)).length());
        assertEquals(View.VISIBLE, jigsaw.successCard.getVisibility());

        // At most 100 rounds of 20 ms real time plus 10 ms of looper time.
        for (int i = 0; i < 100 && jigsaw.imageFile == null; i++) {
            Thread.sleep(20); // the share image is built on its own thread (DispatchTask 11 → 12)
            idle(10);
        }
        idle(8000);
        assertNotNull(jigsaw.imageFile);
        assertEquals(View.VISIBLE, jigsaw.shareButton.getVisibility());
        assertEquals(View.VISIBLE, jigsaw.nextPuzzlesContainer.getVisibility());
        assertEquals("9", jigsaw.completeText2.getText().toString());

        jigsaw.shareButton.performClick();
        // Sharing starts a chooser, and the send intent is carried inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's FileProvider authority.
        assertEquals("com.torvalin.jigsawblocks.fileprovider", stream.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("9-piece"));

        // A next-puzzle thumbnail switches to another image and brings the chooser back.
        jigsaw.rootView.findViewById(R.id.imagePuzzle1).performClick();
        assertFalse(image == jigsaw.currentImage.getImageResource());
        assertEquals(View.VISIBLE, jigsaw.choosePiecesLayout.getVisibility());
        play9(jigsaw);
        assertEquals(9, jigsaw.pieceAdapter.getItemCount());
        // Nothing from the finished image carries over to the new board.
        for (JigsawBoardView.PuzzlePiece piece : jigsaw.boardView.pieces) assertFalse(piece.placed);
    }
}
