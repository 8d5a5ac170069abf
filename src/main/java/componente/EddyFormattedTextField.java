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
                String antes = atual.substring(0, pos) + (s == null ? "" : s);
                String depois = atual.substring(pos + n);
                // digitando (sem selecao), os digitos tomam o lugar dos seguintes, como num campo formatado
                int i = 0;
                for (int trocar = n == 0 ? digitos(s) : 0; trocar > 0 && i < depois.length(); i++) {
                    trocar -= Character.isDigit(depois.charAt(i)) ? 1 : 0;
                }
                String novo = aplicar(antes + depois.substring(i));
                super.replace(fb, 0, d.getLength(), novo, a);
                // o cursor fica depois do que foi digitado, nao no fim
                int c = 0;
                for (int k = digitos(antes); k > 0 && c < novo.length(); c++) {
                    k -= Character.isDigit(novo.charAt(c)) ? 1 : 0;
                }
                setCaretPosition(c);
            }
        });
    }

    private static int digitos(String s) {
        int n = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            n += Character.isDigit(s.charAt(i)) ? 1 : 0;
        }
        return n;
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
