/*
 * Properties tied to one file path: the constructor loads the file if it exists, and salvar
 * overwrites it with the current entries.
 */
package componente;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Propriedades guardadas num arquivo: lidas ao criar (se o arquivo existe) e gravadas por salvar(). */
public class Propriedades extends Properties {

    private final String arquivo;

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
        // A missing file leaves the properties empty; a read failure is rethrown as a
        // RuntimeException that wraps the IOException.
        if (new File(arquivo).exists()) {
            try {
                InputStream in = new FileInputStream(arquivo);
                try {
                    load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    public void salvar() throws IOException {
        // FileOutputStream truncates the existing file; with null comments, store writes only its
        // timestamp line before the entries.
        OutputStream out = new FileOutputStream(arquivo);
        try {
            store(out, null);
        } finally {
            out.close();
        }
    }
}
