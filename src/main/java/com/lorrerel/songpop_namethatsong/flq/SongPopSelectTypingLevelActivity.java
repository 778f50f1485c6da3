package com.lorrerel.songpop_namethatsong.flq;

/**
 * Level list of one episode in typing mode.
 */
public class SongPopSelectTypingLevelActivity extends SongPopSelectLevelActivity {
}
