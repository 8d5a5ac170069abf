/*
 * Restricts a file chooser to choosing directories only.
 */
package componente;

import javax.swing.JFileChooser;

/** Seletor de pastas. */
public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser() {
        setFileSelectionMode(DIRECTORIES_ONLY);
    }
}
