package eddydata.modelo;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.HotkeyPanel;
import componente.Util;
import eddydata.sql.Valor;
import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Base dos formularios de cadastro de um registro de tabela. As colunas sao os componentes que
 * levam o nome da coluna (setName("COLUNA")).
 * <p>
 * Primeira forma, automatica: {@link #ModeloCadastro(Acesso, String, String[], String[])} com os
 * componentes sob {@link #setRoot}; {@link #inserirValoresCampos()} carrega o registro e
 * {@link #aplicar()} o grava, chamando os ganchos salvar, camposExtras*, antes* e apos*.
 * <p>
 * Segunda forma, em transacao: {@link #ModeloCadastro(Acesso)}, setTabela, getChavePrimaria,
 * addCampoInterno, addContainer; a subclasse executa gerarSqlInsercao/gerarSqlAlteracao na
 * conexao de getTransacao() e faz o commit.
 * <p>
 * Os valores de chave sao literais SQL prontos (textos ja entre aspas, numeros sem elas).
 */
public abstract class ModeloCadastro extends HotkeyPanel {

    public enum TipoOperacao {

        insercao, alteracao
    }

    /** Campo sem componente, com nome, tipo (java.sql.Types) e valor. */
    public static class CampoInterno {

        private final String nome;
        private final int tipo;
        private Object valor;

        CampoInterno(String nome, int tipo, Object valor) {
            this.nome = nome;
            this.tipo = tipo;
            this.valor = valor;
        }

        public void setValor(Object valor) {
            this.valor = valor;
        }
    }

    /** Lista de campos (a chave primaria da segunda forma). */
    public static class ListaCampos {

        private final List<CampoInterno> campos = new ArrayList<CampoInterno>();

        public void addCampo(String nome, int tipo, Object valor) {
            campos.add(new CampoInterno(nome, tipo, valor));
        }
    }

    private Acesso acesso;
    private String tabela;
    private String[] colunasChave;
    private String[] valoresChave;
    private Container root;
    private String ultimaMsgErro;
    private final List<CampoInvisivel> camposInvisiveis = new ArrayList<CampoInvisivel>();
    // segunda forma
    private final ListaCampos chavePrimaria = new ListaCampos();
    private final List<CampoInterno> camposInternos = new ArrayList<CampoInterno>();
    private final List<Container> containers = new ArrayList<Container>();
    private Connection transacao;

    /** Segunda forma: tabela, chave e containers sao informados depois. */
    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Primeira forma.
     * @param valoresChave literais SQL da chave do registro a alterar, ou null para inclusao
     */
    public ModeloCadastro(Acesso acesso, String tabela, String[] colunasChave, String[] valoresChave) {
        this.acesso = acesso;
        this.tabela = tabela;
        this.colunasChave = colunasChave;
        this.valoresChave = valoresChave;
    }

    // ===== Primeira forma ===== //

    protected void setRoot(Container root) {
        this.root = root;
    }

    protected Container getRoot() {
        return root;
    }

    protected boolean isInsercao() {
        return valoresChave == null;
    }

    protected void setChaveValor(String[] valoresChave) {
        this.valoresChave = valoresChave;
    }

    protected String getUltimaMsgErro() {
        return ultimaMsgErro;
    }

    private String condicaoChave(String[] colunas, String[] valores) {
        Vector condicoes = new Vector();
        for (int i = 0; i < colunas.length; i++) {
            condicoes.add(colunas[i] + " = " + valores[i]);
        }
        return Util.colocarAnd(condicoes);
    }

    /** Carrega nos componentes nomeados os valores do registro da chave. */
    public void inserirValoresCampos() {
        if (valoresChave.length != colunasChave.length) {
            Util.erro("Falha ao alterar.", "Número de chaves e valores não conferem!");
            return;
        }
        String condicao = condicaoChave(colunasChave, valoresChave);
        int nItens = acesso.nItens(tabela, condicao);
        if (nItens != 1) {
            Util.erro("Falha ao alterar.", "Itens encontrados: " + nItens + ". Um item único era esperado.");
            return;
        }
        String campos = Util.colocarVirgula(Util.obterCampos_nomes((JPanel) root));
        if (campos.trim().length() == 0) {
            return;
        }
        ResultSet resultado = acesso.getQuery("SELECT " + campos + " FROM " + tabela + " WHERE " + condicao);
        try {
            resultado.next();
            Util.inserirCampos_valores((JPanel) root, resultado);
            resultado.getStatement().close();
        } catch (Exception e) {
            Util.erro("Não foi possível extrair os valores da tabela.", e);
        }
    }

    private void adicionarCamposInvisiveis(CampoValor[] valores) {
        if (valores == null) {
            return;
        }
        for (CampoValor v : valores) {
            if (v != null) {
                CampoInvisivel ci = new CampoInvisivel();
                ci.setInfo(v.getValor());
                ci.setName(v.getCampo());
                root.add(ci);
                camposInvisiveis.add(ci);
            }
        }
    }

    /** Retira do formulario os campos invisiveis dos valores extras. */
    protected void limparCamposInvisiveis() {
        for (CampoInvisivel ci : camposInvisiveis) {
            root.remove(ci);
        }
        camposInvisiveis.clear();
    }

    private String obterCamposValores() {
        ResultSet tabelaRs = acesso.getQuery("SELECT * FROM " + tabela);
        String camposValores = Util.obterCampos_valores((JPanel) root, tabelaRs);
        try {
            tabelaRs.getStatement().close();
        } catch (Exception e) {
            // so a leitura dos tipos das colunas
        }
        return camposValores;
    }

    /** INSERT do registro: componentes nomeados, camposExtrasInserir e camposExtrasSalvar. */
    protected String getSqlInsercao() {
        try {
            adicionarCamposInvisiveis(camposExtrasInserir());
            adicionarCamposInvisiveis(camposExtrasSalvar());
            antesInserir();
            return Util.montarInsert(obterCamposValores(), tabela);
        } finally {
            limparCamposInvisiveis();
        }
    }

    /** UPDATE do registro da chave: componentes nomeados e camposExtrasSalvar. */
    protected String getSqlAlteracao() {
        try {
            adicionarCamposInvisiveis(camposExtrasSalvar());
            antesAlterar();
            return Util.montarUpdate(obterCamposValores(), tabela, condicaoChave(colunasChave, valoresChave));
        } finally {
            limparCamposInvisiveis();
        }
    }

    /**
     * Valida (salvar) e grava o registro. Devolve false se a validacao recusou (getUltimaMsgErro
     * nulo) ou se a gravacao falhou (getUltimaMsgErro com o motivo). Se os ganchos abriram a
     * transacao de getTransacao(), o registro e gravado nela, e o que fizeram so fica com ele.
     */
    protected boolean aplicar() {
        ultimaMsgErro = null;
        if (!salvar()) {
            return false;
        }
        try {
            if (isInsercao()) {
                if (!executar(getSqlInsercao())) {
                    ultimaMsgErro = acesso.getUltimaMensagem();
                    return false;
                }
                aposInserir();
            } else {
                if (!executar(getSqlAlteracao())) {
                    ultimaMsgErro = acesso.getUltimaMensagem();
                    return false;
                }
                aposAlterar();
            }
            return true;
        } catch (RuntimeException e) {
            limparCamposInvisiveis();
            ultimaMsgErro = e.getMessage() != null ? e.getMessage() : e.toString();
            return false;
        } finally {
            // a transacao que os ganchos abriram (getTransacao) termina aqui: sem o commit de executar, nada do que fizeram fica
            if (transacao != null) {
                fecharTransacao();
                transacao = null;
            }
        }
    }

    /** O comando de aplicar: na transacao que os ganchos abriram, com o commit, ou em auto-commit. */
    private boolean executar(String sql) {
        if (transacao == null) {
            return acesso.executarSQL(sql);
        }
        try {
            acesso.executarUpdate(transacao, sql);
            transacao.commit();
            return true;
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** Fecha o formulario: encerra a transacao e o retira do seu container. */
    public void fechar() {
        if (transacao != null) {
            fecharTransacao();
            transacao = null;
        }
        setVisible(false);
        Container pai = getParent();
        if (pai != null) {
            pai.remove(this);
            pai.repaint();
        }
    }

    // ===== Ganchos ===== //

    /** Validacao antes de gravar; false interrompe (a subclasse ja avisou o usuario). */
    protected boolean salvar() {
        return true;
    }

    protected void antesInserir() {
    }

    protected void aposInserir() {
    }

    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }

    /** Valores gravados so na inclusao (coluna, valor); pode ter elementos nulos. */
    protected CampoValor[] camposExtrasInserir() {
        return null;
    }

    /** Valores gravados na inclusao e na alteracao (coluna, valor); pode ter elementos nulos. */
    protected CampoValor[] camposExtrasSalvar() {
        return null;
    }

    // ===== Segunda forma ===== //

    protected void setTabela(String tabela) {
        this.tabela = tabela;
    }

    protected ListaCampos getChavePrimaria() {
        return chavePrimaria;
    }

    /** Valores (literais SQL) da chave primaria do registro em alteracao, ou null na inclusao. */
    protected void setValor(String[] valor) {
        this.valoresChave = valor;
    }

    protected String[] getValor() {
        return valoresChave;
    }

    protected void addCampoInterno(String nome, int tipo, Object valor) {
        camposInternos.add(new CampoInterno(nome, tipo, valor));
    }

    protected CampoInterno getCampoInterno(int indice) {
        return camposInternos.get(indice);
    }

    protected void addContainer(Container container) {
        containers.add(container);
    }

    protected Connection getTransacao() {
        if (transacao == null) {
            transacao = acesso.novaTransacao();
        }
        return transacao;
    }

    /** Descarta a transacao atual e abre outra. */
    protected void novaTransacao() {
        if (transacao != null) {
            fecharTransacao();
        }
        transacao = acesso.novaTransacao();
    }

    private void fecharTransacao() {
        try {
            transacao.rollback();
            transacao.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private String[] nomesChave() {
        String[] nomes = new String[chavePrimaria.campos.size()];
        for (int i = 0; i < nomes.length; i++) {
            nomes[i] = chavePrimaria.campos.get(i).nome;
        }
        return nomes;
    }

    private void listarComponentes(Container container, Map<String, Component> componentes) {
        for (Component c : container.getComponents()) {
            if ((c instanceof JTextComponent || c instanceof JComboBox) && c.getName() != null && c.getName().length() > 0) {
                componentes.put(c.getName(), c);
            } else if (c instanceof Container && !(c instanceof JComboBox)) {
                listarComponentes((Container) c, componentes);
            }
        }
    }

    private Map<String, Component> componentesNomeados() {
        Map<String, Component> componentes = new LinkedHashMap<String, Component>();
        for (Container c : containers) {
            listarComponentes(c, componentes);
        }
        return componentes;
    }

    /**
     * Carrega nos componentes dos containers os valores do registro da chave.
     * @param limpar limpa antes os componentes
     */
    protected void preencherCampos(boolean limpar) {
        Map<String, Component> componentes = componentesNomeados();
        if (componentes.isEmpty()) {
            return;
        }
        StringBuilder colunas = new StringBuilder();
        for (String nome : componentes.keySet()) {
            colunas.append(colunas.length() == 0 ? "" : ", ").append(nome);
        }
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery("SELECT " + colunas + " FROM " + tabela
                    + " WHERE " + condicaoChave(nomesChave(), valoresChave));
            boolean achou = rs.next();
            for (Map.Entry<String, Component> e : componentes.entrySet()) {
                Object valor = achou ? rs.getObject(e.getKey()) : null;
                if (!limpar && valor == null) {
                    continue;
                }
                if (e.getValue() instanceof JComboBox) {
                    selecionarItem((JComboBox) e.getValue(), valor);
                } else if (valor instanceof java.util.Date) {
                    ((JTextComponent) e.getValue()).setText(new SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) valor));
                } else {
                    ((JTextComponent) e.getValue()).setText(valor == null ? "" : valor.toString());
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void selecionarItem(JComboBox combo, Object valor) {
        combo.setSelectedIndex(-1);
        for (int i = 0; valor != null && i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            Object id = item instanceof Valor ? ((Valor) item).getValor() : item instanceof CampoValor ? ((CampoValor) item).getId() : item;
            if (id != null && id.toString().trim().equals(valor.toString().trim())) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }

    private Object valorComponente(Component c) {
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            if (item instanceof Valor) {
                return ((Valor) item).getValor();
            }
            return item instanceof CampoValor ? ((CampoValor) item).getId() : item;
        }
        return ((JTextComponent) c).getText();
    }

    /** Literal SQL do valor conforme o tipo da coluna; vazio vira NULL. */
    private String literal(int tipo, Object valor) {
        if (valor instanceof java.util.Date) {
            return Util.quotarStr(new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) valor));
        }
        String texto = valor == null ? "" : valor.toString().trim();
        switch (tipo) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return texto.length() == 0 ? "NULL" : Util.quotarStr(texto);
            case Types.DATE:
            case Types.TIMESTAMP:
                if (!texto.matches(".*\\d.*")) {
                    return "NULL";
                }
                return Util.quotarStr(texto.matches("\\d\\d/\\d\\d/\\d{4}.*") ? Util.brToJavaDate(texto) : texto);
            default:
                if (texto.length() == 0) {
                    return "NULL";
                }
                return texto.indexOf(',') != -1 ? Util.brToJavaFloat(texto) : texto;
        }
    }

    private List<String[]> camposValores(boolean insercao) {
        Map<String, Integer> tipos = new HashMap<String, Integer>();
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT * FROM " + tabela);
            ResultSetMetaData md = ps.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                tipos.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
            }
            ps.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        List<String[]> lista = new ArrayList<String[]>();
        for (Map.Entry<String, Component> e : componentesNomeados().entrySet()) {
            Integer tipo = tipos.get(e.getKey().toUpperCase());
            lista.add(new String[]{e.getKey(), literal(tipo == null ? Types.VARCHAR : tipo, valorComponente(e.getValue()))});
        }
        for (CampoInterno ci : camposInternos) {
            if (insercao || ci.valor != null) {
                lista.add(new String[]{ci.nome, literal(ci.tipo, ci.valor)});
            }
        }
        return lista;
    }

    /** INSERT com os componentes dos containers e os campos internos. */
    protected String gerarSqlInsercao() {
        return Util.montarInsert(camposValores(true), tabela);
    }

    /** UPDATE do registro da chave (getValor) com os componentes e os campos internos com valor. */
    protected String gerarSqlAlteracao() {
        return Util.montarUpdate(camposValores(false), tabela, condicaoChave(nomesChave(), valoresChave));
    }
}
