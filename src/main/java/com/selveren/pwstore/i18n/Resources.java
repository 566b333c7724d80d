/*
 * Fills the inherited entries table with English interface strings and entry-kind definitions, all
 * set as string pairs in the constructor. TresorMidlet reads it by this class's full name through
 * ResourceMap.lookup, with keys such as "cmd-exit", and getString turns a null result into the key
 * in parentheses. The second half defines nine entry kinds, 0 to 8, as flat keys of the form
 * pwk-kind-name, pwk-kind-icon and pwk-kind-field-attribute. Numbers and flags are stored as text,
 * such as "128" or "true".
 */
package com.selveren.pwstore.i18n;

public class Resources extends ResourceMap {
    /**
     * Package-private, so only classes in this package can create the table directly; every entry
     * is set here and nothing is added later in this class.
     */
    Resources() {
        entries.put("app-name", "Tresør");
        // Keeps its trailing space, so any text appended after it is separated by a blank.
        entries.put("app-version", "Version ");
        entries.put("app-demo", "DEMO (restricted to 4 passwords)");
        entries.put("app-copyright", "(c) 2010-2011 Sample.example");
        entries.put("locale", "Locale:");
        // Each cmd- key is read by TresorMidlet.startApp for one Command label. If a key is
        // renamed here but not there, the lookup yields nothing and startApp ends in its exception
        // alert.
        entries.put("cmd-exit", "Exit");
        entries.put("cmd-ok", "Ok");
        entries.put("cmd-store", "Store");
        entries.put("cmd-select", "Select");
        entries.put("cmd-cancel", "Cancel");
        entries.put("cmd-back", "Back");
        entries.put("cmd-revert", "Revert");
        entries.put("cmd-maintenance", "Maintenance");
        entries.put("cmd-new-password", "New password");
        entries.put("cmd-new-folder", "New folder");
        entries.put("cmd-delete", "Delete");
        entries.put("cmd-edit", "Edit");
        entries.put("cmd-changepin", "Change PIN");
        entries.put("cmd-generate", "Generate secret");
        entries.put("cmd-import", "Import key ring");
        entries.put("cmd-export", "Export key ring");
        entries.put("cmd-delbackup", "Delete backups");
        entries.put("cmd-sort", "Sort");
        entries.put("cmd-search", "Search");
        entries.put("cmd-changekind", "Change kind");
        // Strings are grouped by a short key prefix. Keys ending in -title and -body come in pairs
        // that give the heading and the text of one message.
        entries.put("log-title", "Login");
        entries.put("log-enter-pin", "Enter your numeric PIN:");
        entries.put("log-error-wrongpin-title", "Error");
        entries.put("log-error-wrongpin-body", "The PIN you entered is wrong. Please retry.");
        entries.put("def-title", "Initial PIN creation");
        entries.put("def-create-pin", "Create a new numeric PIN:");
        entries.put("def-repeat-pin", "Repeat your new initial PIN:");
        entries.put("def-error-nomatch-title", "Error");
        entries.put("def-error-nomatch-body", "The PINs you entered don't match. Please re-enter both.");
        entries.put("def-error-tooshort-title", "Error");
        // The 5 in this text is only wording; changing it changes no length check in this class.
        entries.put("def-error-tooshort-body", "The PINs you entered are too short. Minimum size is 5");
        entries.put("cha-title", "Change PIN");
        entries.put("cha-old-pin", "Enter your old PIN:");
        entries.put("cha-create-pin", "Create a new numeric PIN:");
        entries.put("cha-repeat-pin", "Repeat your new initial PIN:");
        entries.put("cha-error-oldpin-title", "Error");
        entries.put("cha-error-oldpin-body", "The old PIN is wrong.");
        entries.put("lis-title", "Password list");
        entries.put("lis-info-create-title", "Info");
        entries.put("lis-info-create-body", "You must create entries to start.");
        entries.put("lis-choose-file-title", "Choose file to import from");
        entries.put("lis-choose-dir-title", "Choose directory to export to");
        entries.put("lis-error-noselection-title", "Error");
        entries.put("lis-error-noselection-body", "You must select an existing entry to do that.");
        entries.put("sel-title", "New entry kind");
        entries.put("sel-title-change", "Change entry kind");
        entries.put("sel-label", "Kind");
        entries.put("vie-title", "View entry");
        entries.put("vie-created", "Created at");
        entries.put("vie-modified", "Modified at");
        entries.put("edi-title", "Edit entry");
        entries.put("edi-label", "Kind");
        // Both values start with a space, so they read correctly when appended to another label.
        entries.put("edi-proposal", " (proposal)");
        entries.put("edi-new", " (new)");
        entries.put("exp-title", "File export (JSR 75)");
        entries.put("exp-pathname", "Selected directory path");
        entries.put("exp-filename", "Please enter the filename to export to");
        entries.put("exp-size", "File size [bytes]");
        entries.put("exp-md5", "File md5 digest");
        entries.put("exp-success-title", "Export");
        entries.put("exp-success-body", "Exported succcessfully.");
        entries.put("imp-title", "File import (JSR 75)");
        entries.put("imp-enter-pin", "Please enter the PIN of the imported file");
        entries.put("imp-replace", "Replace ALL data in current storage?");
        entries.put("imp-error-wrongpin-title", "Error");
        entries.put("imp-error-wrongpin-body", "The PIN you entered is wrong. Please retry.");
        entries.put("imp-error-wrongformat-title", "Error");
        entries.put("imp-error-wrongformat-body", "The format of the file you selected was not recognized. Can only read files written by this application.");
        entries.put("fil-need-dir-title", "Negative");
        entries.put("fil-need-dir-body", "You need to chose a directory.");
        entries.put("fil-need-file-title", "Negative");
        entries.put("fil-need-file-body", "You need to chose a file.");
        entries.put("pas-title", "Password Generator");
        entries.put("pas-length", "Character length:");
        entries.put("pas-fieldname", "Field to generate:");
        entries.put("pas-password", "Generated String:");
        entries.put("sea-title", "Entry search");
        entries.put("sea-string", "Search string:");
        entries.put("fon-title", "Folder name");
        entries.put("fon-folder-name", "New folder name:");
        // Like the mai- labels below, this value ends in a space so a count can follow it
        // directly.
        entries.put("fov-title", "Folders. Entries: ");
        entries.put("mai-title", "Maintenance");
        entries.put("mai-stats", "Password storage stats");
        entries.put("mai-entrycount", "Entries: ");
        entries.put("mai-dircount", "Folders: ");
        entries.put("mai-size", "File length: ");
        entries.put("mai-written", "Written at: ");
        entries.put("mai-backups", "Revertable backups: ");
        entries.put("rev-title", "Revert to historic");
        entries.put("folder-label", "Folder:");
        entries.put("folder-general", "General");

        // A single short index is reassigned before each kind's block. Concatenation prints it in
        // decimal, so PWK_IDX=0 turns "pwk-"+PWK_IDX+"-name" into "pwk-0-name".
        short PWK_IDX;
        PWK_IDX=0; // file contents password
        entries.put("pwk-"+PWK_IDX+"-name", "File password");
        entries.put("pwk-"+PWK_IDX+"-icon", "/file32.png");
        // Field keys add the field index after the kind: "pwk-0-0-field" holds the label of field
        // 0, and "pwk-0-0-constraints" holds its constraint, which is empty here.
        entries.put("pwk-"+PWK_IDX+"-0-field", "File");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-0-size", "128");
        entries.put("pwk-"+PWK_IDX+"-1-field", "Password");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-maxsize", "128");
        // Only "true" is ever stored for -secret and -propose; fields without the flag have no key
        // for it rather than a "false" value.
        entries.put("pwk-"+PWK_IDX+"-1-secret", "true");
        entries.put("pwk-"+PWK_IDX+"-1-propose", "true");
        // Kind 1 has two fields, both with a 128-character maxsize, and only the second field is
        // marked secret and propose.
        PWK_IDX=1; // Wlan
        entries.put("pwk-"+PWK_IDX+"-name", "WLAN");
        entries.put("pwk-"+PWK_IDX+"-icon", "/wlan32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "SSID");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-0-maxsize", "128");
        entries.put("pwk-"+PWK_IDX+"-1-field", "PSK");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-maxsize", "128");
        entries.put("pwk-"+PWK_IDX+"-1-secret", "true");
        entries.put("pwk-"+PWK_IDX+"-1-propose", "true");
        // Kind 2 has three fields and sets no maxsize on any of them; its URL field is the only
        // one in this table with constraint "U".
        PWK_IDX=2; // WWW
        entries.put("pwk-"+PWK_IDX+"-name", "Web login");
        entries.put("pwk-"+PWK_IDX+"-icon", "/www32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "URL");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "U");
        entries.put("pwk-"+PWK_IDX+"-1-field", "User");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-2-field", "Password");
        entries.put("pwk-"+PWK_IDX+"-2-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-2-secret", "true");
        entries.put("pwk-"+PWK_IDX+"-2-propose", "true");
        // Kind 3 has four fields, 0 to 3. With PWK_IDX=3 the PIN field builds the key
        // "pwk-3-3-maxsize", which maps to "4".
        PWK_IDX=3; // EC
        entries.put("pwk-"+PWK_IDX+"-name", "EC card");
        entries.put("pwk-"+PWK_IDX+"-icon", "/ec32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "Bank Name");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-0-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-1-field", "Account #");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-2-field", "Bank #");
        entries.put("pwk-"+PWK_IDX+"-2-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-3-field", "PIN");
        entries.put("pwk-"+PWK_IDX+"-3-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-3-maxsize", "4");
        entries.put("pwk-"+PWK_IDX+"-3-secret", "true");
        // Kind 4 repeats kind 3's PIN attributes (constraint "N", maxsize "4", secret), but at
        // field index 2, because it has one field fewer.
        PWK_IDX=4; // POST CARD
        entries.put("pwk-"+PWK_IDX+"-name", "Post card");
        entries.put("pwk-"+PWK_IDX+"-icon", "/post32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "Name");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-0-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-1-field", "Post #");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-2-field", "PIN");
        entries.put("pwk-"+PWK_IDX+"-2-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-2-maxsize", "4");
        entries.put("pwk-"+PWK_IDX+"-2-secret", "true");
        // Kind 5 caps its numeric fields at 16, 3 and 4 characters, and only the last of them is
        // marked secret.
        PWK_IDX=5; // VISA
        entries.put("pwk-"+PWK_IDX+"-name", "VISA card");
        entries.put("pwk-"+PWK_IDX+"-icon", "/visa32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "Name");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-0-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-1-field", "Card #");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-1-maxsize", "16");
        entries.put("pwk-"+PWK_IDX+"-2-field", "Validation #");
        entries.put("pwk-"+PWK_IDX+"-2-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-2-maxsize", "3");
        entries.put("pwk-"+PWK_IDX+"-3-field", "PIN");
        entries.put("pwk-"+PWK_IDX+"-3-constraints", "N");
        entries.put("pwk-"+PWK_IDX+"-3-maxsize", "4");
        entries.put("pwk-"+PWK_IDX+"-3-secret", "true");
        // Kind 6 has two fields; the free-text field is both secret and propose, as in kinds 0 and
        // 1.
        PWK_IDX=6; // FREEFORM
        entries.put("pwk-"+PWK_IDX+"-name", "Free form");
        entries.put("pwk-"+PWK_IDX+"-icon", "/free32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "Name");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-0-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-1-field", "Free text");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-secret", "true");
        entries.put("pwk-"+PWK_IDX+"-1-propose", "true");
        // Kinds 7 and 8 share the same User and Password attributes and differ only in name, icon
        // and the label of field 0.
        PWK_IDX=7; // CLIENT LOGIN
        entries.put("pwk-"+PWK_IDX+"-name", "Computer login");
        entries.put("pwk-"+PWK_IDX+"-icon", "/computer32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "Hostname");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-field", "User");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-2-field", "Password");
        entries.put("pwk-"+PWK_IDX+"-2-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-2-secret", "true");
        entries.put("pwk-"+PWK_IDX+"-2-propose", "true");
        // Kind 8 is the highest index. A new kind would take PWK_IDX=9 with its own -name and
        // -icon keys, and its field indexes would start again at 0 with no gaps.
        PWK_IDX=8; // INSTANT MESSENGER
        entries.put("pwk-"+PWK_IDX+"-name", "Messenger account");
        entries.put("pwk-"+PWK_IDX+"-icon", "/smiley32.png");
        entries.put("pwk-"+PWK_IDX+"-0-field", "Service");
        entries.put("pwk-"+PWK_IDX+"-0-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-field", "User");
        entries.put("pwk-"+PWK_IDX+"-1-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-1-propose", "true");
        entries.put("pwk-"+PWK_IDX+"-2-field", "Password");
        entries.put("pwk-"+PWK_IDX+"-2-constraints", "");
        entries.put("pwk-"+PWK_IDX+"-2-secret", "true");
        entries.put("pwk-"+PWK_IDX+"-2-propose", "true");
    }
}
