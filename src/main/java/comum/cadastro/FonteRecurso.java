/*
 * Lists the source-of-funds rows of CONTABIL_RECURSO with NIVEL = 0 in a searchable grid, built on
 * ModeloAbstratoBusca. Insert and edit open a FonteRecursoCad in this same panel in place of the
 * grid. That editor's callback removes it, shows the grid again and reloads the rows. The grid
 * shows the first two characters of ID_RECURSO and NOME; filtering and sorting use the same pair.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class FonteRecurso extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String titulo;
    private int codigo;
    private String nome;
    private int flag;


    /**
     * Fields are stored before preencherGrid, which runs once at construction.
     */
    public FonteRecurso(Acesso acesso, Callback callback, String titulo, int codigo, String nome, int flag) {
        super(acesso, "Fontes de Recurso");
        this.acesso = acesso;
        this.callback = callback;
        this.codigo = codigo;
        this.titulo = titulo;
        this.nome = nome;
        this.flag = flag;

        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return "NIVEL = 0";
    }

    protected void inserir() {
        // The local references are captured by the callback, which uses them to remove the editor
        // from this panel when it finishes.
        FonteRecurso esse = this;
        // A null key array opens the editor in insert mode.
        FonteRecursoCad cadFonte = new FonteRecursoCad(acesso, null, titulo, codigo, nome, flag);
        cadFonte.setCallback(new Callback() {
            public void acao() {
                esse.remove(cadFonte);
                exibirGrid(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        this.add(cadFonte);
        cadFonte.setVisible(true);
        cadFonte.requestFocus();

    }

    protected void alterar() {
        String[] valores = getChaveSelecao();
        // getChaveSelecao returns null when no grid row is selected.
        if(valores == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            FonteRecurso esse = this;
            FonteRecursoCad cadFonte = new FonteRecursoCad(acesso, valores, titulo, codigo, nome, flag);
            cadFonte.setCallback(new Callback() {
                public void acao() {
                    esse.remove(cadFonte);
                    exibirGrid(true);
                    preencherGrid();
                }
            });
            exibirGrid(false);
            this.add(cadFonte);
            cadFonte.setVisible(true);
            cadFonte.requestFocus();
        }

    }

    protected String getTabela() {
        return "CONTABIL_RECURSO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Cód. recurso", "Descrição Despesa"};
    }

    protected String getGridSql() {
        // ID_RECURSO is selected after the two displayed columns. It is the column named by
        // getChavePrimaria.
        return "SELECT SUBSTRING(ID_RECURSO FROM 1 FOR 2) AS COD_RECURSO, NOME, ID_RECURSO FROM CONTABIL_RECURSO";
    }

    protected String[] getColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{50, 300};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // The filter expressions match the displayed columns one to one, so filtering on the code
        // compares only its first two characters.
        return new String[]{"SUBSTRING(ID_RECURSO FROM 1 FOR 2)", "NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return new String[]{"ID_RECURSO", "NOME"};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_RECURSO"};
    }

    protected boolean remover(String[] valores) {
        return true;
    }

    protected void aposRemover(String[] valores) { }

    /**
     * Notifies the caller on close, if a callback was given.
     */
    protected void aoFechar() { if (callback != null) callback.acao(); }

}
