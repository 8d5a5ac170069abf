/*
 * Builds and outputs a purchase-request report (RCMS) with JasperReports, as a viewer window, a
 * direct print or a PDF file. The caller passes a row query, and getRelatorio turns its rows into
 * Tabela beans. For each row it runs extra lookups for suppliers, per-supplier prices, names and
 * totals. Rows are grouped by the request id in column 0 and padded with filler rows so each group
 * fills a fixed block. emitirRelatorio adds header parameters from CONTABIL_ORGAO, fills the
 * chosen template through TabelaDataSource, and closes the progress dialog opened by the
 * constructor.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRCMS {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Caller's row query. getRelatorio reads at least 28 columns by position and expects rows of
     * one request to be contiguous, since groups are detected only when column 0 changes.
     */
    private String sql = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     * Ignored when exporting to PDF.
     */
    private Boolean visualizar = true;
    private int exercicio;
    private String idOrgao;
    private String empresa;
    private String sistema;
    private String assinatura;
    private String cargo;
    private String mensagem;
    /**
     * Selects the template: rcms_ficha.jasper when true, rcms.jasper otherwise.
     */
    private boolean ficha;
    /**
     * Destination file for emitirRelatorio(true); it must be set through setCaminhoPdf before that
     * call.
     */
    private String caminhoPdf;

    /**
     * Stores the report settings and shows the progress dialog at once. The dialog stays on screen
     * until emitirRelatorio disposes it in its finally block, and getRelatorio advances it while
     * building rows.
     */
    public RptRCMS(Acesso acesso, Boolean visualizar, String sql, int exercicio, String idOrgao, String empresa, String sistema, boolean ficha, String assinatura, String cargo, String mensagem) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.exercicio = exercicio;
        this.idOrgao = idOrgao;
        this.empresa = empresa;
        this.sistema = sistema;
        this.ficha = ficha;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;        

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());        
    }

    /**
     * Shortcut for the on-screen or printer path; no PDF is written.
     */
    public void emitirRelatorio() {
        this.emitirRelatorio(false);
    }

    /**
     * Builds the rows and header parameters, fills the template, then exports, shows or prints. On
     * the PDF path a fill or export error is rethrown unchecked so the caller sees it. On the
     * other paths it is reported through Util.erro.
     */
    public void emitirRelatorio(boolean exportarPdf) {
        String orgao = null, cidade = null, estado = null, endereco = null, cnpj = null;
        String sql = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(this.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        // Any exception while reading the organ row is only logged, so the five header values stay
        // null and still go into the parameter map.
        try {
            query.next();
            orgao = query.getString(1);
            cidade = query.getString(2);
            estado = query.getString(3);
            endereco = query.getString(4);
            cnpj = query.getString(5);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        // The footer text is the system name, a dash and today's date in Brazilian format.
        String tmp = this.sistema + " - ";
        tmp += Util.parseSqlToBrDate(new Date());

        // Runs while the progress dialog is still open, because getRelatorio updates it.
        List lista = getRelatorio();
        TabelaDataSource ds = new TabelaDataSource(lista);
        System.out.println(orgao);
        Map mapa = new HashMap();
        mapa.put("orgao", orgao);
        mapa.put("empresa", empresa);
        mapa.put("usuario_data", tmp);
        // The address, city, state and CNPJ are joined into a single header line.
        mapa.put("titulo", endereco + " " + cidade + "-" + estado + " CNPJ: " + cnpj);
        mapa.put("exercicio", String.valueOf(this.exercicio));
        mapa.put("assinatura", this.assinatura);
        mapa.put("cargo", this.cargo);
        mapa.put("mensagem", this.mensagem);
        

        JasperPrint print = null;
        try {
            InputStream relatorio;

            // getResourceAsStream looks the template up on the classpath.
            if (this.ficha) {
                relatorio = this.getClass().getResourceAsStream("/rpt/rcms_ficha.jasper");                 
            } else {
                relatorio = this.getClass().getResourceAsStream("/rpt/rcms.jasper");                       
            }
            
            
            print = JasperFillManager.fillReport(relatorio, mapa, ds);

            if (exportarPdf) {                
                // Writes to caminhoPdf; with exportarPdf true neither the viewer nor the printer
                // is used.
                JasperExportManager.exportReportToPdfFile(print, caminhoPdf);
            } else {
                if (this.visualizar) {                    
                    new JasperViewer(print, false).setVisible(true);
                } else {                    
                    // The dialog is hidden before printing; passing false to printReport sends the
                    // job without showing a print dialog.
                    progresso.setVisible(false);
                    JasperPrintManager.printReport(print, false);                    
                }
            }

        } catch (JRException ex) {
            if (exportarPdf) {
                throw new RuntimeException(ex);
            } else {
                Util.erro("Falha ao gerar relatório.", ex);                
            }
        } finally {
            // Runs on every path, so the dialog closes even when filling fails.
            progresso.dispose();
        }
    }

    /**
     * Turns each query row into one Tabela item row, plus extra rows when the description wraps.
     * When the request id changes, the previous group is closed with filler rows carrying that
     * group's id, observation and totals. An empty result returns an empty list.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector v = acesso.getMatrizPura(sql);
        // The maximum is the last row index, matching setProgress(i) in the loop.
        progresso.setMaxProgress(v.size()-1);
        
        int k = 0;
        if (v.isEmpty()) {
            return lista;
        }
        String obs = "";
        double t1 = 0;
        double t2 = 0;
        double t3 = 0;
        double t = 0;
        // Seeded from the first row so the first iteration does not close an empty group.
        int rcmsAnt = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        
        // Description width in characters for Util.quebrarEmLinhas; each extra wrapped line
        // becomes its own row.
        int tamDescricao = 54; 
        
        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);
            Tabela tb = new Tabela();

            int rcmsAtual;
            // A new request id closes the previous group. The filler row takes rcmsAnt before it
            // is reassigned, along with the totals and observation gathered so far.
            if ((rcmsAtual = Util.extrairInteiro(li[0])) != rcmsAnt) {
                Tabela t0 = new Tabela();
                t0.setId_rcms(rcmsAnt + "");
                t0.setObservacao(obs);
                t0.setTotal1(t1);
                t0.setTotal2(t2);
                t0.setTotal3(t3);
                t0.setTotal(t);

                rcmsAnt = rcmsAtual;

                // Adds 31 minus k copies of the same filler object, so a group of k rows grows to
                // 31. For example, k = 5 item rows gets 26 fillers. When k is 31 or more, no
                // filler is added.
                for (int n = 0; n <= 30 - k; n++) {
                    lista.add(t0);
                }
                // k and the per-supplier totals restart for the new group. t is not reset here,
                // because every item row assigns it again.
                k = 0;

                t1 = 0;
                t2 = 0;
                t3 = 0;
                obs = "";
            }
            tb.setNumero(Util.formatar("0000", li[0]));
            tb.setId_rcms(Util.extrairStr(li[0]));
            tb.setData(Util.parseSqlToBrDate(li[1]));
            tb.setPrazo(Util.extrairStr(li[2]));
            tb.setId_ficha(Util.extrairInteiro(li[3]));
            tb.setTipo_rcms(traduzirTipo(Util.extrairStr(li[4])));
            tb.setModalidade(nomeModalidade(Util.extrairInteiro(li[5])));
            tb.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(li[6])) + " " + Util.extrairStr(li[7]));
            tb.setSub_elemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(li[8])) + " " + Util.extrairStr(li[9]));
            // The funding source is looked up from the budget slot in column 3, the same value
            // stored as id_ficha.
            tb.setRecurso(nomeRecurso(Util.extrairInteiro(li[3])));
            tb.setAplicacao("");
            // Overwritten on every row, so the group's filler rows carry the observation of its
            // last row.
            obs = Util.extrairStr(li[11]);

            tb.setProcesso(Util.extrairStr(li[26]));
            tb.setLicitacao(Util.mascarar("####/####", Util.extrairStr(li[27])));

            
            tb.setDestino(nomeDestino(Util.extrairInteiro(li[12])));
            tb.setRequerente(Util.extrairStr(li[13]));
            tb.setEstoque(nomeEstoque(Util.extrairInteiro(li[14])));
            tb.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(li[15])) + " " + Util.extrairStr(li[16]));
            tb.setExecutora(Util.mascarar("##.##.##", Util.extrairStr(li[17])) + " " + Util.extrairStr(li[18]));
            tb.setQuantidade(Util.parseSqlToBrFloat(li[19]));
            tb.setUnd(Util.extrairStr(li[20]));
            tb.setId_material(Util.mascarar("###.####", Util.extrairStr(li[21])));

            List fornecedor = new ArrayList(3);

            // Fetches the suppliers linked to this request, ordered by supplier id, so slot 1 to 3
            // is the same for every item of the request.
            sql = "SELECT F.NOME, F.ID_FORNECEDOR FROM RCMS_FORNECEDOR RF\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n"
                    + "WHERE RF.ID_RCMS = " + li[0] + " AND RF.ID_ORGAO = " + Util.quotarStr(li[24])
                    + " AND RF.ID_EXERCICIO = " + li[25]
                    + " ORDER BY RF.ID_FORNECEDOR";

            EddyDataSource.Query query = acesso.newQuery(sql);

            // Holds up to three supplier ids; -1 marks an empty slot, which calcularValores prices
            // as 0.
            int forAux[] = {-1, -1, -1};

            int f = 0;
            while (query.next()) {
                f++;
                Fornecedor o = new Fornecedor();
                
                o.setDescricao("Fornecedor " + f + ": ");
                o.setNome(query.getString(1));
                fornecedor.add(o);
                forAux[f - 1] = query.getInt(2);
                // Stopping at the third supplier keeps f - 1 within forAux's three slots.
                if (f == 3) {
                    break;
                }
            }

            tb.setFornecedor(fornecedor);

            // getRowCount counts every supplier row returned, which can be more than three. The
            // checks below still fill at most three value columns.
            int numFornecedores = query.getRowCount();

            // The result holds indexes 0 to 2 as unit prices per supplier slot and indexes 3 to 5
            // as the matching line values.
            double valor[] = calcularValores(Util.extrairInteiro(li[0]), Util.extrairInteiro(li[23]), forAux);
            
            if (numFornecedores >= 1) {
                // The column shows the unit price with four decimals.
                tb.setValor1(Util.formatarDecimal("#,##0.0000", valor[0]));
                // The group total adds the line value, not the unit price.
                t1 += valor[3];
              
            }

            if (numFornecedores >= 2) {
                tb.setValor2(Util.formatarDecimal("#,##0.0000", valor[1]));
                t2 += valor[4];
               
            }

            if (numFornecedores >= 3) {
                tb.setValor3(Util.formatarDecimal("#,##0.0000", valor[2]));
                t3 += valor[5];
                
            }

            // The request's overall total comes from Funcao for the current request, organ and
            // year. It is stored on every row of the group.
            t = Funcao.getCalculoTotalRcms(acesso, rcmsAtual, idOrgao, exercicio);
           
            tb.setObservacao(obs);
            tb.setTotal1(t1);
            tb.setTotal2(t2);
            tb.setTotal3(t3);
            tb.setTotal(t);
            
            ArrayList descricoes = new ArrayList();
            // The trimmed, upper-cased description is split into pieces of at most 54 characters.
            // The first piece goes on the item row.
            Util.quebrarEmLinhas(Util.extrairStr(li[22]).trim().toUpperCase(), tamDescricao, descricoes);
            
            if (descricoes.size() > 0) {
                tb.setDescricao(descricoes.get(0).toString());
            } else {
                tb.setDescricao("");
            }
            lista.add(tb);
            
            // Each further piece becomes a row with only id, observation, totals and description
            // set. It counts toward k, so wrapped text reduces the padding.
            for (int d = 1; d < descricoes.size(); d++) {
                Tabela oDscricao = new Tabela();
                oDscricao.setId_rcms(rcmsAnt + "");
                oDscricao.setObservacao(obs);
                oDscricao.setTotal1(t1);
                oDscricao.setTotal2(t2);
                oDscricao.setTotal3(t3);
                oDscricao.setTotal(t);
                oDscricao.setDescricao(descricoes.get(d).toString());
                lista.add(oDscricao);
                k++;
            }           

            // Counts the item row itself.
            k++;

        }
       
        // The last group has no following id change, so it is closed here in the same way.
        Tabela t0 = new Tabela();
        t0.setId_rcms(rcmsAnt + "");
        t0.setObservacao(obs);
        t0.setTotal1(t1);
        t0.setTotal2(t2);
        t0.setTotal3(t3);
        t0.setTotal(t);

        for (int n = 0; n <= 30 - k; n++) {
            lista.add(t0);
        }

        // Only writes each row's observation to standard output; the list is returned unchanged.
        for (Iterator it = lista.iterator(); it.hasNext();) {
            Tabela item = (Tabela) it.next();
            System.out.println(item.getObservacao());
        }
       
        return lista;
    }

    /**
     * For each of the three supplier slots, reads the quoted price of one request item from
     * RCMS_FORNECE_ITEM, filtered by organ and year. It returns six values: unit prices in 0 to 2
     * and raw values in 3 to 5. Empty slots and missing quotes give 0.
     */
    private double[] calcularValores(int idRcms, int idRegRcms, int[] forAux) {        
        double valores[] = {0,0,0,0,0,0};
        for(int i = 0; i<=2; i++){   
            if(forAux[i]!=-1){                
                // The unit price is computed in SQL as VALOR / QUANTIDADE, with 0.00 when the item
                // quantity is zero to avoid dividing by zero.
                String sql = "SELECT CASE WHEN I.QUANTIDADE <> 0 THEN (FI.VALOR / I.QUANTIDADE) ELSE 0.00 END AS VL, FI.VALOR FROM RCMS_FORNECE_ITEM FI\n"
                        + "INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = FI.ID_REGRCMS\n"
                        + "WHERE FI.ID_RCMS = " + idRcms + " AND FI.ID_REGRCMS = " + idRegRcms
                        + " AND FI.ID_EXERCICIO = " + this.exercicio + " AND FI.ID_ORGAO = " + Util.quotarStr(this.idOrgao)
                        + " AND FI.ID_FORNECEDOR = " + forAux[i];
                
               
                EddyDataSource.Query query = acesso.newQuery(sql);
                if(query.next()){
                    valores[i] = query.getDouble(1);
                    valores[i+3] = query.getDouble(2);
                }else{
                    valores[i] = 0;                
                    valores[i+3] = 0;
                }
            }else{
                valores[i] = 0;                
                valores[i+3] = 0;
            }
        }        
        return valores;
    }

    /**
     * Maps the codes C, S and R to COMPRA, SERVIÇO and RETIRADA. Any other code is returned as
     * given.
     */
    private String traduzirTipo(String tipo) {
        String ret = "";
        if (tipo.equals("C")) {
            ret = "COMPRA";
        } else if (tipo.equals("S")) {
            ret = "SERVIÇO";
        } else if (tipo.equals("R")) {
            ret = "RETIRADA";
        } else {
            ret = tipo;
        }
        return ret;
    }
    
    /**
     * Returns the stock name for the id, or an empty string when no row matches.
     */
    private String nomeEstoque(int idEstoque){
        String sql = "SELECT NOME FROM ESTOQUE\n" +
                    "WHERE ID_ESTOQUE = " + idEstoque;
        
        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return "";
        }
        Object[] li = (Object[]) v.get(0);        
        return li[0].toString();
    }

    /**
     * Returns the destination name for the id, or an empty string when no row matches.
     */
    private String nomeDestino(int idDestino) {
        String sql = "SELECT NOME FROM ESTOQUE_DESTINO\n"
                + "WHERE ID_DESTINO = " + idDestino;
        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return "";
        }
        Object[] li = (Object[]) v.get(0);
        return li[0].toString();
    }

    /**
     * Returns the bidding modality name, or an empty string when no row matches.
     */
    private String nomeModalidade(int idModalidade) {        
        String sql = "SELECT NOME FROM LICITACAO_MODALIDADE L\n"
                + "WHERE ID_MODALIDADE = " + idModalidade;

        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return "";
        }
        Object[] li = (Object[]) v.get(0);
        return li[0].toString();
    }

    /**
     * Joins the budget slot's ID_APLICACAO to CONTABIL_RECURSO for the report's year and organ. It
     * returns the resource id and name joined by a space, or an empty string.
     */
    private String nomeRecurso(int idFicha) {
        String sql = "SELECT R.ID_RECURSO||' '||R.NOME FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_FICHA = " + idFicha + " AND FH.ID_EXERCICIO = " + this.exercicio
                + " AND FH.ID_ORGAO = " + Util.quotarStr(this.idOrgao);
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() > 0) {
            Object[] li = (Object[]) v.get(0);
            return li[0].toString();
        }
        return "";
    }
    
    /**
     * Returns the lowest VALOR quoted for one request item across all suppliers, filtered only by
     * request and item ids.
     */
    private double valorMinimo(int idRcms, int idRegRcms){
        String sql = "SELECT MIN(VALOR) FROM RCMS_FORNECE_ITEM FI\n" +
                    "WHERE FI.ID_RCMS = " + idRcms + " AND FI.ID_REGRCMS = " + idRegRcms;
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        return query.getDouble(1);
    }
    

    /**
     * Bean for one supplier line of an item row. descricao holds the "Fornecedor n: " label and
     * nome comes from FORNECEDOR.
     */
    public class Fornecedor {

        private String descricao;
        private String nome;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    /**
     * Bean for one report row; JRBeanCollectionDataSource reads its getters as report fields. Item
     * rows fill most properties, while filler and wrapped-description rows set only id,
     * observation, totals and description.
     */
    public class Tabela {

        private String id_rcms;
        private String numero;
        private String data;
        private String tipo_rcms;
        private String prazo;
        private Integer id_ficha;
        private String unidade;
        private String executora;
        private String despesa;
        private String sub_elemento;
        private String recurso;
        private String modalidade;
        private String aplicacao;
        private String estoque;
        private String destino;
        private String requerente;
        private String observacao;
        private String id_material;
        private String und;
        private String descricao;
        private String quantidade;
        private double total4;
        private double total5;
        private String valor2;
        private String valor3;
        /**
         * valor1 to valor3 are formatted unit prices, set only when the request has at least that
         * many suppliers.
         */
        private String valor1;
        /**
         * On item rows it holds the List of Fornecedor built in getRelatorio; TabelaDataSource
         * turns it into a data source.
         */
        private Object fornecedor;
        private String nome1 = "";
        /**
         * total1 to total3 are running sums of line values per supplier slot within the current
         * request group.
         */
        private double total1;
        private double total2;
        private double total3;       
        private double total;
        private String licitacao;
        private String processo;

        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTipo_rcms() {
            return tipo_rcms;
        }

        public void setTipo_rcms(String tipo_rcms) {
            this.tipo_rcms = tipo_rcms;
        }

        public String getPrazo() {
            return prazo;
        }

        public void setPrazo(String prazo) {
            this.prazo = prazo;
        }

        public Integer getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(Integer id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        public String getEstoque() {
            return estoque;
        }

        public void setEstoque(String estoque) {
            this.estoque = estoque;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }       

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }
       
        public String getUnd() {
            return und;
        }

        public void setUnd(String und) {
            this.und = und;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(String quantidade) {
            this.quantidade = quantidade;
        }
      
        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

       

        public String getValor1() {
            return valor1;
        }

        public void setValor1(String valor1) {
            this.valor1 = valor1;
        }

        public String getValor2() {
            return valor2;
        }

        public void setValor2(String valor2) {
            this.valor2 = valor2;
        }

        public String getValor3() {
            return valor3;
        }

        public void setValor3(String valor3) {
            this.valor3 = valor3;
        }

        public Object getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(Object fornecedor) {
            this.fornecedor = fornecedor;
        }      

        public String getNome1() {
            return nome1;
        }

        public void setNome1(String nome1) {
            this.nome1 = nome1;
        }        

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }       

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }           
    }

    /**
     * Data source for the main report that turns the fornecedor list into a nested
     * JRBeanCollectionDataSource, so the template can iterate it. Every other field is read from
     * the bean as usual.
     */
    private class TabelaDataSource extends JRBeanCollectionDataSource {

        public TabelaDataSource(List list) {
            super(list);
        }

        @Override
        public Object getFieldValue(JRField jrf) throws JRException {
            if (jrf.getName().equals("fornecedor")) {
                return new JRBeanCollectionDataSource((List) super.getFieldValue(jrf));
            }
            return super.getFieldValue(jrf);
        }
    }

    /**
     * Destination used only by emitirRelatorio(true).
     */
    public String getCaminhoPdf() {
        return caminhoPdf;
    }

    public void setCaminhoPdf(String caminhoPdf) {
        this.caminhoPdf = caminhoPdf;
    }
}
