/*
 * Holds one shared instance that converts between Chinese display labels and the numeric string
 * codes for account type, sex and doctor level, with reverse maps for account and doctor. Callers
 * reach it through get(), and currentDif is the only mutable state it keeps between calls.
 */
package com.fenroren.myteacher.activity.activity

class DataConvertManager private constructor() {

     var currentDif = "0"

     /**
      * Each read builds a fresh map, so edits to a returned map are not kept; for example
      * acountMap["专业账户"] gives "1".
      */
     val acountMap: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            if (map.size == 0) {
                map.put("专业账户", "1")
                map.put("普通账户", "0")
            }
            return map
        }

     /**
      * Reverse of acountMap, keyed by code, so "0" gives "普通账户".
      */
     val acountMapWithIntKey: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            if (map.size == 0) {
                map.put("1", "专业账户")
                map.put("0", "普通账户")
            }
            return map
        }

    val sexMap: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            if (map.size == 0) {
                map.put("女", "2")
                map.put("男", "1")
                map.put("保密", "0")
            }
            return map
        }

     val doctorMap: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            if (map.size == 0) {
                map.put("高级医师", "1")
                map.put("初级医师", "0")
            }
            return map
        }

     val doctorMapWithIntKey: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            if (map.size == 0) {
                map.put("1", "高级医师")
                map.put("0", "初级医师")
            }
            return map
        }

    companion object {
        // Lazily created singleton
        private var instance: DataConvertManager? = null
            get() {
                // The first read creates the instance; because get() is synchronized, concurrent
                // first calls through get() build only one.
                if (field == null) {
                    field = DataConvertManager()
                }
                return field
            }

        @Synchronized
        fun get(): DataConvertManager {
            // Cannot be null, since the instance getter assigns the field before returning it.
            return instance!!
        }
    }
}
