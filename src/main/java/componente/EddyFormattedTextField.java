package componente;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Campo com mascara: cada '#' (ou '0') da mascara e um digito; os outros caracteres da mascara sao postos
 * pelo campo enquanto se digita. getText() devolve o texto com a mascara inteira, as posicoes ainda nao
 * digitadas em branco, como um campo formatado ("  .    " vazio; Util.desmascarar a retira).
 */
public class EddyFormattedTextField extends JTextField {

    private String mascara;

    public EddyFormattedTextField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int pos, String s, AttributeSet a) throws BadLocationException {
                replace(fb, pos, 0, s, a);
            }

            @Override
            public void remove(FilterBypass fb, int pos, int n) throws BadLocationException {
                replace(fb, pos, n, "", null);
            }

            @Override
            public void replace(FilterBypass fb, int pos, int n, String s, AttributeSet a) throws BadLocationException {
                if (mascara == null) {
                    super.replace(fb, pos, n, s, a);
                    return;
                }
                Document d = fb.getDocument();
                String atual = d.getText(0, d.getLength());
                String novo = atual.substring(0, pos) + (s == null ? "" : s) + atual.substring(pos + n);
                super.replace(fb, 0, d.getLength(), aplicar(novo), a);
            }
        });
    }

    private String aplicar(String texto) {
        int posicoes = 0;
        for (char c : mascara.toCharArray()) {
            if (c == '#' || c == '0') {
                posicoes++;
            }
        }
        StringBuilder digitos = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (Character.isDigit(c) && digitos.length() < posicoes) {
                digitos.append(c);
            }
        }
        return Util.mascarar(mascara, digitos.toString());
    }

    @Override
    public String getText() {
        String texto = super.getText();
        if (mascara == null) {
            return texto;
        }
        StringBuilder sb = new StringBuilder(texto);
        for (int i = texto.length(); i < mascara.length(); i++) {
            char c = mascara.charAt(i);
            sb.append(c == '#' || c == '0' ? ' ' : c);
        }
        return sb.toString();
    }

    /** Mascara, por exemplo "##.##.##" ou "##/##/####". */
    public void setMask(String mascara) {
        this.mascara = mascara;
        setText(getText());
    }

    public String getMask() {
        return mascara;
    }
}
