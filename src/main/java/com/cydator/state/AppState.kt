/*
 * Keeps the loaded game settings in one process-wide holder. loadConfig parses a JSON asset into a
 * fresh GameConfig and replaces config, which stays null until the first load.
 */
package com.cydator.state

import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * The helper's per-game settings: 1 turns a feature on. The art files are absent by default.
 */
class GameConfig(
    @JvmField var speedSwitch: Int = 0,
    @JvmField var pipSwitch: Int = 0,
    @JvmField var simulateClickSwitch: Int = 0,
    @JvmField var screenRecordSwitch: Int = 0,
    @JvmField var logoFile: File? = null,
    @JvmField var iconFile: File? = null,
    @JvmField var pipBrand: File? = null,
)

/**
 * Holds the settings the app's start loads.
 */
object AppState {
    @JvmField
    var config: GameConfig? = null

    /**
     * Reads the four switches from a JSON asset; a missing key reads as 0 (off).
     */
    @JvmStatic
    fun loadConfig(context: Context, assetName: String) {
        // Reads the whole asset as text and closes the reader through use; a missing asset or
        // malformed JSON throws here, and config keeps its old value.
        val json = JSONObject(context.assets.open(assetName).bufferedReader().use { it.readText() })
        // Only the four switches come from the JSON, so every load resets the art files to null.
        config = GameConfig(
            json.optInt("speedSwitch"), json.optInt("pipSwitch"),
            json.optInt("simulateClickSwitch"), json.optInt("screenRecordSwitch"),
        )
    }
}
