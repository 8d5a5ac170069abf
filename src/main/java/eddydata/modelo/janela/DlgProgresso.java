package eddydata.modelo.janela;

import java.awt.Font;
import java.awt.Frame;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import org.jdesktop.layout.GroupLayout;

/**
 * Janela de progresso, nao modal: setVisible(true) volta logo e o trabalho segue na mesma
 * thread ou em outra, atualizando o texto (getLabel) e a barra (setProgress).
 */
public class DlgProgresso extends JDialog {

    private JLabel labelMensagem;
    private JProgressBar barraProgresso;

    public DlgProgresso(Frame parent) {
        this(parent, false);
    }

    public DlgProgresso(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public DlgProgresso(Frame parent, int minimo, int maximo) {
        this(parent, false);
        setMinProgress(minimo);
        setMaxProgress(maximo);
    }

    private void initComponents() {
        labelMensagem = new JLabel();
        barraProgresso = new JProgressBar();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Aguarde");
        setResizable(false);

        labelMensagem.setFont(new Font("Dialog", 0, 11));
        labelMensagem.setText("Processando...");
        barraProgresso.setStringPainted(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(labelMensagem, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .add(barraProgresso, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labelMensagem)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(barraProgresso, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pack();
        setLocationRelativeTo(null);
    }

    public JLabel getLabel() {
        return labelMensagem;
    }

    public void setMinProgress(int minimo) {
        barraProgresso.setMinimum(minimo);
    }

    public void setMaxProgress(int maximo) {
        barraProgresso.setMaximum(maximo);
    }

    public void setProgress(int valor) {
        barraProgresso.setValue(valor);
        // o trabalho costuma rodar na propria thread de eventos: redesenha ja
        if (isShowing() && SwingUtilities.isEventDispatchThread()) {
            getRootPane().paintImmediately(0, 0, getRootPane().getWidth(), getRootPane().getHeight());
        }
    }

    public int getProgress() {
        return barraProgresso.getValue();
    }

    public void setIndeterminado(boolean indeterminado) {
        barraProgresso.setIndeterminate(indeterminado);
    }
}
