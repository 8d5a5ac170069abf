/*
 * Limits a text field's length with a document filter: typed, pasted and set text all reach
 * replace, which cuts the incoming string to the room left, while removals pass through unchanged.
 */
package componente;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Campo de texto que aceita no maximo tamanho caracteres. */
public class EddyTextField extends JTextField {

    public EddyTextField(final int tamanho) {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int pos, String s, AttributeSet a) throws BadLocationException {
                replace(fb, pos, 0, s, a);
            }

            @Override
            public void replace(FilterBypass fb, int pos, int n, String s, AttributeSet a) throws BadLocationException {
                // The n replaced characters count as freed space: with tamanho 5, a full field of
                // 5, 2 selected and "abc" typed, livre is 2 and "ab" goes in.
                int livre = tamanho - (fb.getDocument().getLength() - n);
                if (s != null && s.length() > livre) {
                    s = s.substring(0, Math.max(livre, 0));
                }
                super.replace(fb, pos, n, s, a);
            }
        });
    }
}
