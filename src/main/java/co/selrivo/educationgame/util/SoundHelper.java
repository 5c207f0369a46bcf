/*
 * Plays short raw audio clips through one MediaPlayer at a time, taking either a resource id
 * directly or one looked up from a view id. Each load method replaces soundMap with a new map from
 * view ids, turned into strings by toKey, to raw resource ids for one topic, so only the most
 * recently loaded set can be played. A load method must run before any mapped play call, because
 * soundMap starts null. Every play method first stops and drops the current player, then creates
 * and starts a new one and releases it on completion; release does the same teardown when the
 * caller is finished.
 */
package co.selrivo.educationgame.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import co.selrivo.educationgame.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundHelper {
    private Context context;
    private MediaPlayer player;
    /**
     * Public raw resource ids that callers can pass as resId to playSoundWithCallback.
     */
    public int rightSoundId = R.raw.op_id_right;
    public int wrongSoundId = R.raw.op_id_wrong;
    // maps a view id (as string) to its raw sound resource
    private JSONObject soundMap;
    /**
     * The player passed in may be null; the first play call replaces it either way, stopping it
     * first if it is playing.
     */
    public SoundHelper(Context context, MediaPlayer player) {
        this.context = context; this.player = player;
    }

    /**
     * Returns a value from min to max inclusive. The span is computed in long so that max - min +
     * 1 cannot overflow int. For example, with min 1 and max 6 the span is 6; nextDouble in [0,1)
     * times 6 truncates to 0..5, and adding 1 gives 1..6. Equal bounds always return that bound.
     */
    public int randomInRange(int min, int max, Random  random) {
        if (min > max) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        long range = (long)max - (long)min + 1;
        return (int)((long)(range * random.nextDouble()) + min);
    }

    /**
     * Maps the 26 letter buttons, btnA to btnZ, to their clips and discards whatever topic was
     * loaded before.
     */
    public void loadLetterSounds() {
        this.soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btnA), R.raw.al_a);
            soundMap.put(toKey(R.id.btnB), R.raw.al_b);
            soundMap.put(toKey(R.id.btnC), R.raw.al_c);
            soundMap.put(toKey(R.id.btnD), R.raw.al_d);
            soundMap.put(toKey(R.id.btnE), R.raw.al_e);
            soundMap.put(toKey(R.id.btnF), R.raw.al_f);
            soundMap.put(toKey(R.id.btnG), R.raw.al_g);
            soundMap.put(toKey(R.id.btnH), R.raw.al_h);
            soundMap.put(toKey(R.id.btnI), R.raw.al_i);
            soundMap.put(toKey(R.id.btnJ), R.raw.al_j);
            soundMap.put(toKey(R.id.btnK), R.raw.al_k);
            soundMap.put(toKey(R.id.btnL), R.raw.al_l);
            soundMap.put(toKey(R.id.btnM), R.raw.al_m);
            soundMap.put(toKey(R.id.btnN), R.raw.al_n);
            soundMap.put(toKey(R.id.btnO), R.raw.al_o);
            soundMap.put(toKey(R.id.btnP), R.raw.al_p);
            soundMap.put(toKey(R.id.btnQ), R.raw.al_q);
            soundMap.put(toKey(R.id.btnR), R.raw.al_r);
            soundMap.put(toKey(R.id.btnS), R.raw.al_s);
            soundMap.put(toKey(R.id.btnT), R.raw.al_t);
            soundMap.put(toKey(R.id.btnU), R.raw.al_u);
            soundMap.put(toKey(R.id.btnV), R.raw.al_v);
            soundMap.put(toKey(R.id.btnW), R.raw.al_w);
            soundMap.put(toKey(R.id.btnX), R.raw.al_x);
            soundMap.put(toKey(R.id.btnY), R.raw.al_y);
            soundMap.put(toKey(R.id.btnZ), R.raw.al_z);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Level 1 loads b1 to b10, level 2 loads b11 to b20, and level 3 loads all twenty. Any other
     * level leaves an empty map, so every mapped lookup then fails.
     */
    public void loadNumberSounds(int level) {
        this.soundMap = new JSONObject();
        try {
            if(level == 1 || level == 3) {
                soundMap.put(toKey(R.id.b1), R.raw.number_id_one);
                soundMap.put(toKey(R.id.b2), R.raw.number_id_two);
                soundMap.put(toKey(R.id.b3), R.raw.number_id_three);
                soundMap.put(toKey(R.id.b4), R.raw.number_id_four);
                soundMap.put(toKey(R.id.b5), R.raw.number_id_five);
                soundMap.put(toKey(R.id.b6), R.raw.number_id_six);
                soundMap.put(toKey(R.id.b7), R.raw.number_id_seven);
                soundMap.put(toKey(R.id.b8), R.raw.number_id_eight);
                soundMap.put(toKey(R.id.b9), R.raw.number_id_nine);
                soundMap.put(toKey(R.id.b10), R.raw.number_id_ten);
            }
            if(level == 2 || level == 3) {
                soundMap.put(toKey(R.id.b11), R.raw.number_id_eleven);
                soundMap.put(toKey(R.id.b12), R.raw.number_id_twelve);
                soundMap.put(toKey(R.id.b13), R.raw.number_id_thirteen);
                soundMap.put(toKey(R.id.b14), R.raw.number_id_fourteen);
                soundMap.put(toKey(R.id.b15), R.raw.number_id_fifteen);
                soundMap.put(toKey(R.id.b16), R.raw.number_id_sixteen);
                soundMap.put(toKey(R.id.b17), R.raw.number_id_seventeen);
                soundMap.put(toKey(R.id.b18), R.raw.number_id_eighteen);
                soundMap.put(toKey(R.id.b19), R.raw.number_id_nineteen);
                soundMap.put(toKey(R.id.b20), R.raw.number_id_twenty);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Plays resId directly, without using soundMap, so it works before any load method has run.
     * When withCallback is true, the callback is posted to the current thread's Handler after
     * playback ends.
     */
    public void playSoundWithCallback(int keyAudio, int resId, final Boolean withCallback, final Runnable callback) {
        if (this.player != null) {
            try {
                // A player already released by its own completion listener is still held in the
                // field, and calling it can then throw IllegalStateException. The empty catch
                // absorbs that, and the field is cleared in either case.
                if (this.player.isPlaying()) this.player.stop();
                this.player.release();
                this.player.reset();
            } catch (IllegalStateException e) {
            }
            this.player = null;
        }
        // create returns a player that is already prepared, so start can follow at once.
        player = MediaPlayer.create(this.context, resId);
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (withCallback) {
                    // Posting defers the callback to a later message on the looper, so it runs
                    // after onCompletion has returned and the player has been released.
                    new Handler().post(callback);
                }
            }
        });
    }
    /**
     * Looks keyAudio up in the current soundMap through toKey. If that view id is not in the
     * loaded topic, getInt throws JSONException and the callback is posted at once, even when
     * withCallback is false.
     */
    public void playMappedSoundWithCallback(int keyAudio, final Boolean withCallback, final Runnable callback) {
        if (player != null) {
            try {
                if (player.isPlaying()) player.stop();
                player.release();
                player.reset();
            } catch (IllegalStateException e) {
            }
            player = null;
        }
        try {
            player = MediaPlayer.create(context, soundMap.getInt(toKey(keyAudio)));
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (withCallback) new Handler().post(callback);
                }
            });
        }catch (JSONException ex) {
            new Handler().post(callback);
        }
    }

    /**
     * Maps the 18 animal buttons to their clips and replaces the previous topic.
     */
    public void loadAnimalSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_snake), R.raw.pet_id_snake);
            soundMap.put(toKey(R.id.btn_lion), R.raw.pet_id_lion);
            soundMap.put(toKey(R.id.btn_horse), R.raw.pet_id_horse);
            soundMap.put(toKey(R.id.btn_cat), R.raw.pet_id_cat);
            soundMap.put(toKey(R.id.btn_dog), R.raw.pet_id_dog);
            soundMap.put(toKey(R.id.btn_chicken), R.raw.pet_id_chicken);
            soundMap.put(toKey(R.id.btn_cow), R.raw.pet_id_cow);
            soundMap.put(toKey(R.id.btn_bird), R.raw.pet_id_bird);
            soundMap.put(toKey(R.id.btn_duck), R.raw.pet_id_duck);
            soundMap.put(toKey(R.id.btn_elephant), R.raw.pet_id_elephant);
            soundMap.put(toKey(R.id.btn_frog), R.raw.pet_id_frog);
            soundMap.put(toKey(R.id.btn_goat), R.raw.pet_id_goat);
            soundMap.put(toKey(R.id.btn_fish), R.raw.pet_id_fish);
            soundMap.put(toKey(R.id.btn_rabbit), R.raw.pet_id_rabbit);
            soundMap.put(toKey(R.id.btn_cicak), R.raw.pet_id_cicak);
            soundMap.put(toKey(R.id.btn_zebra), R.raw.pet_id_zebra);
            soundMap.put(toKey(R.id.btn_camel), R.raw.pet_id_camel);
            soundMap.put(toKey(R.id.btn_butterfly), R.raw.pet_id_buterfly);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lookup as playMappedSoundWithCallback but takes no callback. A missing key or
     * any other failure is only printed, and by then the previous player has already been dropped.
     */
    public void playMappedSound(int keyAudio) {
        try {
            if(player != null) {
                try{
                    if(player.isPlaying()) player.stop();
                    player.release();
                    player.reset();
                }
                catch(IllegalStateException e) {}
                player = null;
            }
            player = MediaPlayer.create(this.context, soundMap.getInt(toKey(keyAudio)));
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject keys are strings, so every put and get goes through this to turn the int view id
     * into its decimal text.
     */
    public String toKey(int id) { return String.valueOf(id); }

    /**
     * Maps the 9 body-part buttons to their clips and replaces the previous topic.
     */
    public void loadBodySounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_ear), R.raw.bo_ear);
            soundMap.put(toKey(R.id.btn_eye), R.raw.bo_eye);
            soundMap.put(toKey(R.id.btn_foot), R.raw.bo_foot);
            soundMap.put(toKey(R.id.btn_footfing), R.raw.bo_footfing);
            soundMap.put(toKey(R.id.btn_hair), R.raw.bo_hair);
            soundMap.put(toKey(R.id.btn_hand), R.raw.bo_hand);
            soundMap.put(toKey(R.id.btn_handfing), R.raw.bo_handfing);
            soundMap.put(toKey(R.id.btn_mouth), R.raw.bo_mouth);
            soundMap.put(toKey(R.id.btn_nouse), R.raw.bo_nouse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 12 color buttons to their clips and replaces the previous topic.
     */
    public void loadColorSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btRed), R.raw.color_id_red);
            soundMap.put(toKey(R.id.btYellow), R.raw.color_id_yellow);
            soundMap.put(toKey(R.id.btGreen), R.raw.color_id_green);
            soundMap.put(toKey(R.id.btBlue), R.raw.color_id_blue);
            soundMap.put(toKey(R.id.btOrange), R.raw.color_id_jingga);
            soundMap.put(toKey(R.id.btPurple), R.raw.color_id_purple);
            soundMap.put(toKey(R.id.btBrown), R.raw.color_id_brown);
            soundMap.put(toKey(R.id.btBlack), R.raw.color_id_black);
            soundMap.put(toKey(R.id.btWhite), R.raw.color_id_white);
            soundMap.put(toKey(R.id.btPink), R.raw.color_id_pink);
            soundMap.put(toKey(R.id.btCyan), R.raw.color_id_bluelight);
            soundMap.put(toKey(R.id.btAbu), R.raw.color_id_gray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 14 fruit buttons to their clips and replaces the previous topic.
     */
    public void loadFruitSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_apple), R.raw.fruit_id_apple);
            soundMap.put(toKey(R.id.btn_grape), R.raw.fruit_id_grape);
            soundMap.put(toKey(R.id.btn_straw), R.raw.fruit_id_strawberry);
            soundMap.put(toKey(R.id.btn_watermelon), R.raw.fruit_id_watermelon);
            soundMap.put(toKey(R.id.btn_banana), R.raw.fruit_id_banana);
            soundMap.put(toKey(R.id.btn_melon), R.raw.fruit_id_melon);
            soundMap.put(toKey(R.id.btn_orange), R.raw.fruit_id_orange);
            soundMap.put(toKey(R.id.btn_avocado), R.raw.fruit_id_avocado);
            soundMap.put(toKey(R.id.btn_jambu), R.raw.fruit_id_jambu);
            soundMap.put(toKey(R.id.btn_cherry), R.raw.fruit_id_chery);
            soundMap.put(toKey(R.id.btn_pineaple), R.raw.fruit_id_pineaple);
            soundMap.put(toKey(R.id.btn_kiwi), R.raw.fruit_id_kiwi);
            soundMap.put(toKey(R.id.btn_mango), R.raw.fruit_id_mangga);
            soundMap.put(toKey(R.id.btn_pear), R.raw.fruit_id_pear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 10 vegetable buttons to their clips and replaces the previous topic.
     */
    public void loadVegetableSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_carrot), R.raw.veg_carrot);
            soundMap.put(toKey(R.id.btn_broccoli), R.raw.veg_broccoli);
            soundMap.put(toKey(R.id.btn_tomato), R.raw.veg_tomato);
            soundMap.put(toKey(R.id.btn_corn), R.raw.veg_corn);
            soundMap.put(toKey(R.id.btn_cucumber), R.raw.veg_cucumber);
            soundMap.put(toKey(R.id.btn_spinach), R.raw.veg_spinach);
            soundMap.put(toKey(R.id.btn_buncis), R.raw.veg_buncis);
            soundMap.put(toKey(R.id.btn_paprika), R.raw.veg_paprika);
            soundMap.put(toKey(R.id.btn_pepper), R.raw.veg_pepper);
            soundMap.put(toKey(R.id.btn_onion), R.raw.veg_onion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 9 instrument buttons to their clips and replaces the previous topic.
     */
    public void loadMusicSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_guitar), R.raw.mus_guitar);
            soundMap.put(toKey(R.id.btn_piano), R.raw.mus_piano);
            soundMap.put(toKey(R.id.btn_trumpet), R.raw.mus_trumpet);
            soundMap.put(toKey(R.id.btn_drum), R.raw.mus_drum);
            soundMap.put(toKey(R.id.btn_biola), R.raw.mus_biola);
            soundMap.put(toKey(R.id.btn_harmonica), R.raw.mus_harmonica);
            soundMap.put(toKey(R.id.btn_suling), R.raw.mus_seruling);
            soundMap.put(toKey(R.id.btn_harpa), R.raw.mus_harpa);
            soundMap.put(toKey(R.id.btn_tamborin), R.raw.mus_tamborin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 12 shape views to their clips and replaces the previous topic.
     */
    public void loadShapeSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.kotak), R.raw.shape_id_persegi);
            soundMap.put(toKey(R.id.segitiga), R.raw.shape_id_segitiga);
            soundMap.put(toKey(R.id.bulat), R.raw.shape_id_lingkaran);
            soundMap.put(toKey(R.id.segipanjang), R.raw.shape_id_segipanjang);
            soundMap.put(toKey(R.id.segilima), R.raw.shape_id_segilima);
            soundMap.put(toKey(R.id.bintang), R.raw.shape_id_star);
            soundMap.put(toKey(R.id.segienam), R.raw.shape_id_segienam);
            soundMap.put(toKey(R.id.segidelapan), R.raw.shape_id_segidelapan);
            soundMap.put(toKey(R.id.jajargenjang), R.raw.shape_id_jajargenjang);
            soundMap.put(toKey(R.id.trapesium), R.raw.shape_id_trapesium);
            soundMap.put(toKey(R.id.elipse), R.raw.shape_id_elips);
            soundMap.put(toKey(R.id.heart), R.raw.shape_id_hati);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 12 object buttons to their clips and replaces the previous topic.
     */
    public void loadObjectSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_book), R.raw.to_book);
            soundMap.put(toKey(R.id.btn_pencil), R.raw.to_pencil);
            soundMap.put(toKey(R.id.btn_chair), R.raw.to_chair);
            soundMap.put(toKey(R.id.btn_clock), R.raw.to_clock);
            soundMap.put(toKey(R.id.btn_bag), R.raw.to_bag);
            soundMap.put(toKey(R.id.btn_gunting), R.raw.to_gunting);
            soundMap.put(toKey(R.id.btn_table), R.raw.to_table);
            soundMap.put(toKey(R.id.btn_tv), R.raw.to_tv);
            soundMap.put(toKey(R.id.btn_lemari), R.raw.to_lemari);
            soundMap.put(toKey(R.id.btn_sendok), R.raw.to_sendok);
            soundMap.put(toKey(R.id.btn_kulkas), R.raw.to_kulkas);
            soundMap.put(toKey(R.id.btn_garpu), R.raw.to_garpu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the 9 transport buttons to their clips and replaces the previous topic.
     */
    public void loadTransportSounds() {
        soundMap = new JSONObject();
        try {
            soundMap.put(toKey(R.id.btn_car), R.raw.tra_car);
            soundMap.put(toKey(R.id.btn_motor), R.raw.tra_motor);
            soundMap.put(toKey(R.id.btn_bus), R.raw.tra_bus);
            soundMap.put(toKey(R.id.btn_truck), R.raw.tra_truck);
            soundMap.put(toKey(R.id.btn_train), R.raw.tra_train);
            soundMap.put(toKey(R.id.btn_plane), R.raw.tra_plane);
            soundMap.put(toKey(R.id.btn_ship), R.raw.tra_ship);
            soundMap.put(toKey(R.id.btn_bike), R.raw.tra_bike);
            soundMap.put(toKey(R.id.btn_heli), R.raw.tra_helicopter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself, so a caller's changes affect later lookups until the next load
     * call swaps in a new map.
     */
    public JSONObject getSoundMap() {
        return soundMap;
    }

    /**
     * Stops and drops the current player with the same teardown the play methods use, then asks
     * the runtime for a garbage collection. A later play call simply creates a new player.
     */
    public void release() {
        if(player != null) {
            try{
                if(player.isPlaying()) player.stop();
                player.release();
                player.reset();
            }
            catch(IllegalStateException e) {}
            player = null;
        }
        System.gc();
    }
}
