package componente;

import javax.swing.JComponent;

/**
 * Campo invisivel de um formulario: leva o valor (setInfo) da coluna de nome getName() para o INSERT ou
 * UPDATE montado por Util.obterCampos_valores.
 */
public class CampoInvisivel extends JComponent {

    private String info;

    public CampoInvisivel() {
        setVisible(false);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
