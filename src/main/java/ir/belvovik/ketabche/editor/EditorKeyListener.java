package ir.belvovik.ketabche.editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class EditorKeyListener implements KeyListener {
        final EditorPanel editor;

        EditorKeyListener(EditorPanel editor) {
            this.editor = editor;
        }

        public void keyTyped(KeyEvent evt) {
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Runs once the key has changed the text. Text set by code, such as through setBook,
         * never reaches this listener.
         */
        public void keyReleased(KeyEvent evt) {
            editor.updateLengthLabel();
        }
    }
