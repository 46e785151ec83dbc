// Stands for Firebase App Indexing's Action, which is not available here; it records nothing.
package com.google.firebase.appindexing;

public class Action {
}
