package ir.belvovik.ketabche.editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class EditorKeyListener implements KeyListener {
        final EditorPanel editor;

        EditorKeyListener(EditorPanel editor) {
            this.editor = editor;
        }

        /**
         * Text set by code, such as through setBook, never reaches this listener.
         */
        public void keyTyped(KeyEvent evt) {
            editor.updateLengthLabel();
        }

        public void keyPressed(KeyEvent evt) {
        }

        public void keyReleased(KeyEvent evt) {
        }
    }
