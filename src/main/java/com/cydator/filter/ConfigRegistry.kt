package com.cydator.filter

import android.app.Activity
import com.cydator.model.SpaceLinkerConfig
import java.util.concurrent.ConcurrentHashMap

public class ConfigRegistry {
    companion object {

        @JvmField
        var configsByPackage: ConcurrentHashMap<String, ConcurrentHashMap<String, SpaceLinkerConfig>> = ConcurrentHashMap()

        /**
         * Returns the config for the activity's package and class, creating and storing one on
         * first request.
         */
        @JvmStatic
        fun getConfig( activity: Activity ): SpaceLinkerConfig {
            var config: SpaceLinkerConfig? = null
            var configHolder = configsByPackage[activity.packageName]
            if ( null != configHolder && !configHolder.isEmpty() ) {
                config = configHolder.get( activity.javaClass.name )
                if ( null != config) {
                    // Fetching an existing config turns playing off, which makes a running
                    // playLoop stop at its next check.
                    config.playing = false
                }
            }

            if ( null == config ) {
                config = SpaceLinkerConfig()
                // An empty map for the package is treated as missing, so a fresh config is created
                // and stored.
                if ( configsByPackage.containsKey( activity.packageName ) ) {
                    configsByPackage[activity.packageName]?.put( activity.javaClass.name, config )
                } else {
                    configsByPackage.put( activity.packageName, ConcurrentHashMap<String, SpaceLinkerConfig>() )
                    configsByPackage.get( activity.packageName )?.put( activity.javaClass.name, config )
                }
            }

            return config!!
        }
    }
}
