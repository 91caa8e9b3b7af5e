/*
 * Keeps the list of user ids for account switching in preferences under "switcher", written by
 * ListSerializer and read back as a JSON string array. Each method reads the whole list with
 * getAccountList, changes it in memory and writes all of it back.
 */
package com.alvivel.android.student.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import prefs.Preferences;
import json.ListSerializer;
import json.JsonHelper;

public abstract class AccountConfigUtil {
    public static void saveAccount(String userId) {
        List<String> userList = getAccountList();
        // A new id replaces the whole list: with ["a","b"], saving "c" leaves ["c"], while saving
        // "b" keeps ["a","b"] because the id is set back at its own index.
        if (!userList.contains(userId)) {
            userList.clear();
        }

        if (userList.indexOf(userId) != -1) {
            userList.set(userList.indexOf(userId), userId);
        } else {
            userList.add(userId);
        }
        Preferences.putString("switcher", ListSerializer.serialize(userList));
    }


    public static void insertAccountFirst(String userId) {
        List<String> userList = getAccountList();
        // Prepends only to a non-empty list that lacks the id: ["a"] plus "b" gives ["b","a"], but
        // an empty list stays empty.
        if (userList.isEmpty() || userList.contains(userId)) {
            return;
        }
        userList.add(0, userId);
        Preferences.putString("switcher", ListSerializer.serialize(userList));
    }

    public static synchronized List<String> getAccountList() {
        // Defaults to "[]" so that a missing key parses to an empty list.
        String historyAccounts = Preferences.getString("switcher", "[]");
        TypeToken<ArrayList<String>> accountList = new TypeToken<ArrayList<String>>() {
        };
        return JsonHelper.getInstance().fromJson(historyAccounts, accountList.getType());
    }


    public static void removeAccount(int accountPos) {
        if (!Preferences.contains("switcher")) {
            return;
        }
        List<String> userList = getAccountList();
        if (userList.isEmpty()) {
            return;
        }

        // Removes by position, so accountPos must lie within the list.
        userList.remove(accountPos);
        Preferences.putString("switcher", ListSerializer.serialize(userList));
    }

    public static void promoteAccount(String userId) {
        if (!Preferences.contains("switcher")) {
            return;
        }
        List<String> userList = getAccountList();
        if (userList.isEmpty()) {
            return;
        }

        // Removes the first occurrence, if any, then puts the id at the front: promoting "b" in
        // ["a","b"] gives ["b","a"], and an absent id is simply prepended.
        userList.remove(userId);
        userList.add(0, userId);
        Preferences.putString("switcher", ListSerializer.serialize(userList));

    }
}
