/*
 * Builds a report of RCMS items together with the prices quoted by up to seven suppliers, then
 * fills one of two compiled Jasper layouts with it. emitirRelatorio first reads the header data
 * from CONTABIL_ORGAO and then calls getRelatorio. getRelatorio runs the caller's query and turns
 * each result row into Tabela beans, using several lookup queries along the way. Those beans go
 * through FornecedorDataSource into JasperFillManager, and the printed result is exported to PDF
 * at caminhoPdf, shown in a viewer, or sent to the printer. The progress dialog opened by the
 * constructor is advanced inside getRelatorio and disposed when emitirRelatorio ends.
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

/**
 * Holds the settings given to the constructor and drives one fill of the report. The progress
 * dialog it creates is disposed at the end of emitirRelatorio.
 */
public class RptRCMS2 {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Main item query, run by getRelatorio. getRelatorio later reuses this field for each supplier
     * query, so it holds the caller's query only until the first item is processed.
     */
    private String sql = "";
    /**
     * When true and no PDF export is requested, the filled report opens in a viewer. When false,
     * it goes straight to the printer.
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
     * Selects the layout: true uses rcms_ficha.jasper and false uses rcms2.jasper.
     */
    private boolean ficha;
    /**
     * Target file for exportReportToPdfFile. It must be set through setCaminhoPdf before
     * emitirRelatorio(true) is called.
     */
    private String caminhoPdf;

    /**
     * Stores the settings and opens the progress dialog at once, so the dialog is on screen while
     * the queries run. Calling update with the dialog's own Graphics makes it paint immediately.
     */
    public RptRCMS2(Acesso acesso, Boolean visualizar, String sql, int exercicio, String id_orgao, String empresa, String sistema, boolean ficha,
            String assinatura, String cargo, String mensagem) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.exercicio = exercicio;
        this.idOrgao = id_orgao;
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
     * Shows or prints the report according to visualizar, without PDF export.
     */
    public void emitirRelatorio() {
        emitirRelatorio(false);
    }

    /**
     * Collects header data, builds the rows, fills the layout and routes the output. On a
     * JRException it shows a message in interactive mode, but when exporting to PDF it rethrows as
     * RuntimeException so the failure reaches the caller. The progress dialog is disposed in every
     * case.
     */
    public void emitirRelatorio(boolean exportarPdf) {
        String cidade = null;
        String endereco = null;
        String estado = null;
        String orgao = null;
        String cnpj = null;
        
        // Only the first row is read. If the query or the read fails, the error is printed and the
        // five header values stay null; they are then passed to the report as they are.
        String sqlOrgao = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        EddyDataSource.Query consultaOrgao = acesso.newQuery(sqlOrgao);
        try {
            consultaOrgao.next();
            orgao = consultaOrgao.getString(1);
            cidade = consultaOrgao.getString(2);
            estado = consultaOrgao.getString(3);
            endereco = consultaOrgao.getString(4);
            cnpj = consultaOrgao.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Footer text made of the system name, a dash, and today's date in Brazilian format.
        String usuarioData = sistema + " - " + Util.parseSqlToBrDate(new Date());
        // All rows are built before filling, so the progress dialog tracks only this step.
        List lista = getRelatorio();
        FornecedorDataSource ds = new FornecedorDataSource(lista);
        System.out.println(orgao);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("empresa", empresa);
        parametros.put("usuario_data", usuarioData);
        // A single header line that joins address, city, state and CNPJ.
        parametros.put("titulo", endereco + " " + cidade + "-" + estado + " CNPJ: " +cnpj);
        parametros.put("exercicio", String.valueOf(exercicio));
        parametros.put("assinatura", assinatura);
        parametros.put("cargo", cargo);
        parametros.put("mensagem", mensagem);

        try {
            InputStream caminhoRpt = null;
            if (ficha) {
                // Layouts are loaded as classpath resources from the rpt folder.
                caminhoRpt = getClass().getResourceAsStream("/rpt/rcms_ficha.jasper");
            } else {
                caminhoRpt = getClass().getResourceAsStream("/rpt/rcms2.jasper");
            }
            // The custom data source turns the fornecedor field into a nested data source; every
            // other field is read as a plain bean property.
            JasperPrint impressao = JasperFillManager.fillReport(caminhoRpt, parametros, ds);
            if (exportarPdf) {
                JasperExportManager.exportReportToPdfFile(impressao, caminhoPdf);
            } else if (visualizar) {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false sends the job to
                // the default printer without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (JRException e) {
            if (!exportarPdf) {
                Util.erro("Falha ao gerar relatório.", e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            progresso.dispose();
        }
    }

    /**
     * Turns the item query result into report rows grouped by the RCMS number in column 0. Each
     * item yields one row with its data, supplier names and formatted unit prices, plus one extra
     * row for each additional wrapped line of its description. When the number changes, and once
     * more after the last item, the group is padded with copies of a row holding only the number,
     * observation and totals, so every group has at least 31 rows. Returns an empty list when the
     * query returns nothing.
     */
    public List getRelatorio() {
        Tabela t;
        List lista = new ArrayList();
        Vector matriz = acesso.getMatrizPura(sql);
        // This is set before the empty check, so an empty result sets the maximum to -1.
        progresso.setMaxProgress(matriz.size() - 1);

        int auxId_rcms;
        // Counts the rows already added for the current RCMS group; the padding count is derived
        // from it.
        int fim = 0;
        
        if (matriz.isEmpty()) {
            return lista;
        }
        // Running sums of each supplier slot's total values over the current group, reset when the
        // group changes. total is not summed: it is replaced for every item.
        double valor1 = 0.00;
        double valor2 = 0.00;
        double valor3 = 0.00;
        double valor4 = 0.00;
        double valor5 = 0.00;
        double valor6 = 0.00;
        double valor7 = 0.00;
        double total = 0.00;
        // Observation of the most recent item, copied onto continuation and padding rows.
        String observacao = "";
        // The group key starts at the first row's number, so the first item never triggers
        // padding.
        int id_rcms = Util.extrairInteiro(((Object[]) matriz.get(0))[0]);
        // quantidade de caracteres por linha da célula Descrição do material
        int tamanhoCaracteres = 54;

        for (int i = 0; i < matriz.size(); i++) {
            progresso.setProgress(i);
            Object item[] = (Object[]) matriz.get(i);
            t = new Tabela();
            //pegar id_rcms para comparar e saber quantas linhas ainda tem que ser colocadas na celula
            if ((auxId_rcms = Util.extrairInteiro(item[0])) == id_rcms) {
            } else {
                // Reached when the RCMS number differs from the previous row's, which closes the
                // previous group. One row object holding the closing group's number, observation
                // and sums is added 31 - fim times. For example, after items that produced 5 rows,
                // j runs from 0 to 25 and adds 26 rows, 31 in all. If fim is above 30, no padding
                // is added. The same instance appears in the list several times.
                Tabela linhaVazia = new Tabela();
                linhaVazia.setId_rcms(id_rcms + "");
                linhaVazia.setObservacao(observacao);

                linhaVazia.setTotal1(valor1);
                linhaVazia.setTotal2(valor2);
                linhaVazia.setTotal3(valor3);
                linhaVazia.setTotal4(valor4);
                linhaVazia.setTotal5(valor5);
                linhaVazia.setTotal6(valor6);
                linhaVazia.setTotal7(valor7);
                linhaVazia.setTotal(total);
                // The key is switched before the new item is processed, so that item's
                // continuation rows carry the new number.
                id_rcms = auxId_rcms;
                for (int j = 0; j <= 30-fim; j++) {
                    lista.add(linhaVazia);
                }
                // Counters and sums are reset for the new group. total and observacao are
                // overwritten by the item handled below.
                fim = 0;
                valor1 = 0.00;
                valor2 = 0.00;
                valor3 = 0.00;
                valor4 = 0.00;
                valor5 = 0.00;
                valor6 = 0.00;
                valor7 = 0.00;

            }

            // Column positions are fixed by the caller's query: 0 number, 1 date, 2 deadline, 3
            // ficha, 4 type code, 5 modality id, 6 and 7 expense code and name, 8 and 9
            // sub-element code and name, 11 observation, 12 destination id, 13 requester, 14 stock
            // id, 15 to 18 unit and executor codes and names, 19 quantity, 20 unit, 21 material
            // id, 22 description, 23 id_regRcms, 24 organization, 25 year, 26 process, 27 bidding
            // number.
            t.setNumero(Util.formatar("0000", item[0]));
            t.setId_rcms(Util.extrairStr(item[0]));
            t.setData(Util.parseSqlToBrDate(item[1]));
            t.setPrazo(Util.extrairStr(item[2]));
            t.setId_ficha(Util.extrairInteiro(item[3]));
            t.setTipo_rcms(traduzirTipo(Util.extrairStr(item[4])));
            t.setModalidade(getNomeModalidade(Util.extrairInteiro(item[5])));
            t.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(item[6])) + " " + Util.extrairStr(item[7]));
            t.setSub_elemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(item[8])) + " " + Util.extrairStr(item[9]));
            // The recurso is looked up from the ficha in column 3, not read from a column of its
            // own.
            t.setRecurso(getNomeRecurso(Util.extrairInteiro(item[3])));
            t.setAplicacao("");

            // Kept outside the row because the continuation and padding rows that follow reuse it.
            observacao = Util.extrairStr(item[11]);
            t.setProcesso(Util.extrairStr(item[26]));
            t.setLicitacao(Util.mascarar("####/####", Util.extrairStr(item[27])));
            t.setDestino(getNomeDestino(Util.extrairInteiro(item[12])));
            t.setRequerente(Util.extrairStr(item[13]));
            t.setEstoque(getNomeEstoque(Util.extrairInteiro(item[14])));
            t.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(item[15])) + " " + Util.extrairStr(item[16]));
            t.setExecutora(Util.mascarar("##.##.##", Util.extrairStr(item[17])) + " " + Util.extrairStr(item[18]));
            t.setQuantidade(Util.parseSqlToBrFloat(item[19]));
            t.setUnd(Util.extrairStr(item[20]));

            t.setId_material(Util.mascarar("###.####", Util.extrairStr(item[21])));

            // Overwrites the sql field with this item's supplier query, taking organization and
            // year from columns 24 and 25 rather than from the instance fields. The join on
            // RCMS_FORNECE_ITEM is not keyed by supplier, so it keeps suppliers only when the
            // request has at least one row there. DISTINCT removes the duplicates that join
            // creates, and ordering by ID_FORNECEDOR decides which supplier lands in which of the
            // seven slots.
            sql = "SELECT DISTINCT F.NOME, F.ID_FORNECEDOR FROM RCMS_FORNECEDOR RF\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n"
                    + "INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = RF.ID_RCMS AND RI.ID_ORGAO = RF.ID_ORGAO AND RI.ID_EXERCICIO = RF.ID_EXERCICIO"
                    + " WHERE RF.ID_RCMS = " + item[0] + " AND RF.ID_ORGAO = " + Util.quotarStr(item[24])+ " AND RF.ID_EXERCICIO = " + item[25] + " ORDER BY RF.ID_FORNECEDOR";
            EddyDataSource.Query consultaFornecedor = acesso.newQuery(sql);
            // Supplier ids by slot; -1 marks an empty slot, for which buscarValores returns zero
            // prices.
            int[] fornecedores = new int[]{-1, -1, -1, -1, -1, -1, -1};
            int auxFornecedores = 0;

            // Fills slots 1 to 7 in query order and stops after the seventh, so any further
            // suppliers are left out.
            while (consultaFornecedor.next()) {

                auxFornecedores++;
                if (auxFornecedores == 1) {
                    t.setFornecedor1(consultaFornecedor.getString(1));
                }
                if (auxFornecedores == 2) {
                    t.setFornecedor2(consultaFornecedor.getString(1));
                }
                if (auxFornecedores == 3) {
                    t.setFornecedor3(consultaFornecedor.getString(1));
                }
                if (auxFornecedores == 4) {
                    t.setFornecedor4(consultaFornecedor.getString(1));
                }
                if (auxFornecedores == 5) {
                    t.setFornecedor5(consultaFornecedor.getString(1));
                }
                if (auxFornecedores == 6) {
                    t.setFornecedor6(consultaFornecedor.getString(1));
                }
                if (auxFornecedores == 7) {
                    t.setFornecedor7(consultaFornecedor.getString(1));
                }
                fornecedores[auxFornecedores - 1] = consultaFornecedor.getInt(2);
                if (auxFornecedores == 7) {
                    break;
                }
            }

            // The slot checks below count with the query's row count, not with auxFornecedores.
            int numFornecedores = consultaFornecedor.getRowCount();

            // Prices are fetched for this item, identified by column 23, against each slot's
            // supplier.
            double arrayValores[] = buscarValores(Util.extrairInteiro(item[0]), Util.extrairInteiro(item[23]), fornecedores);

            // For each filled slot, the row shows the unit price with four decimals, while the
            // group sum adds the item's total value. For example, a quote of 150.00 for quantity 3
            // shows 50 with four decimals and adds 150.00 to the sum.
            if (numFornecedores >= 1) {
                t.setValor1(Util.formatarDecimal("#,##0.0000", arrayValores[0]));
                valor1 += arrayValores[7];
            }
            if (numFornecedores >= 2) {
                t.setValor2(Util.formatarDecimal("#,##0.0000", arrayValores[1]));
                valor2 += arrayValores[8];
            }
            if (numFornecedores >= 3) {
                t.setValor3(Util.formatarDecimal("#,##0.0000", arrayValores[2]));
                valor3 += arrayValores[9];
            }
            if (numFornecedores >= 4) {
                t.setValor4(Util.formatarDecimal("#,##0.0000", arrayValores[3]));
                valor4 += arrayValores[10];
            }
            if (numFornecedores >= 5) {
                t.setValor5(Util.formatarDecimal("#,##0.0000", arrayValores[4]));
                valor5 += arrayValores[11];
            }
            if (numFornecedores >= 6) {
                t.setValor6(Util.formatarDecimal("#,##0.0000", arrayValores[5]));
                valor6 += arrayValores[12];
            }
            if (numFornecedores >= 7) {
                t.setValor7(Util.formatarDecimal("#,##0.0000", arrayValores[6]));
                valor7 += arrayValores[13];
            }

            // The request total from Funcao is recomputed for every item, using the instance's
            // organization and year. The last item's value is the one the padding rows receive.
            total = Funcao.getCalculoTotalRcms(acesso, auxId_rcms, idOrgao, exercicio);
            t.setObservacao(observacao);
            // Each item row carries the sums so far, so within a group they grow item by item; the
            // padding row gets the final sums.
            t.setTotal1(valor1);
            t.setTotal2(valor2);
            t.setTotal3(valor3);
            t.setTotal4(valor4);
            t.setTotal5(valor5);
            t.setTotal6(valor6);
            t.setTotal7(valor7);
            t.setTotal(total);

            ArrayList list = new ArrayList<Tabela>();

            // The trimmed, uppercased description is split by Util.quebrarEmLinhas using the
            // 54-character width, and the lines are appended to list.
            Util.quebrarEmLinhas(Util.extrairStr(item[22]).trim().toUpperCase(), tamanhoCaracteres, list);
            // An empty split leaves the description blank instead of failing on get(0).
            if (list.size() > 0) {
                t.setDescricao(list.get(0).toString());
            } else {
                t.setDescricao("");
            }
            lista.add(t);

            // Lines after the first become rows of their own carrying only the number,
            // observation, totals and text, so the description continues under the item. Each of
            // these rows counts toward fim.
            for (int j = 1; j < list.size(); j++) {
                t = new Tabela();
                t.setId_rcms(id_rcms + "");
                t.setObservacao(observacao);

                t.setTotal1(valor1);
                t.setTotal2(valor2);
                t.setTotal3(valor3);
                t.setTotal4(valor4);
                t.setTotal5(valor5);
                t.setTotal6(valor6);
                t.setTotal7(valor7);
                t.setTotal(total);
                t.setDescricao(list.get(j).toString());
                lista.add(t);
                fim++;

            }
            // Counts the item row itself.
            fim++;
        }
        // Pads the last group, since no later change of number closes it. The same 31 - fim rule
        // applies.
        t = new Tabela();
        t.setId_rcms(id_rcms + "");
        t.setObservacao(observacao);

        t.setTotal1(valor1);
        t.setTotal2(valor2);
        t.setTotal3(valor3);
        t.setTotal4(valor4);
        t.setTotal5(valor5);
        t.setTotal6(valor6);
        t.setTotal7(valor7);
        t.setTotal(total);
        for (int j = 0; j <= 30-fim; j++) {
            lista.add(t);
        }

        // Writes each row's observation to standard output.
        for (Tabela tabela : (List<Tabela>) lista) {
            System.out.println(tabela.getObservacao());
        }
        return lista;
    }

    /**
     * Returns 14 values for one item. Indexes 0 to 6 hold each slot's unit price, computed in SQL
     * as VALOR / QUANTIDADE, or 0.00 when the quantity is zero. Indexes 7 to 13 hold the matching
     * total VALOR. A slot with id -1, or with no quote row, gets 0 in both places, and only the
     * first row of each query is used. For example, VALOR 150.00 with quantity 3 in slot 2 gives
     * [1] = 50.0 and [8] = 150.0. The fornecedores array needs at least seven entries.
     */
    private double[] buscarValores(int id_rcms, int id_regRcms, int[] fornecedores) {
        double arrayValores[] = new double[14];
        for (int i = 0; i <= 6; i++) {

            if(fornecedores[i] != -1){
                // One query per filled slot, filtered by request, item, year, organization and
                // supplier. RCMS_ITEM is joined only on ID_REGRCMS.
                String sql_valor = "SELECT CASE WHEN I.QUANTIDADE <> 0 THEN (FI.VALOR / I.QUANTIDADE) ELSE 0.00 END AS VL, FI.VALOR FROM RCMS_FORNECE_ITEM FI\n"
                    + "INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = FI.ID_REGRCMS\n"
                    + "WHERE FI.ID_RCMS = " + id_rcms + " AND FI.ID_REGRCMS = " + id_regRcms + " AND FI.ID_EXERCICIO = " + exercicio + " AND FI.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND FI.ID_FORNECEDOR = " + fornecedores[i];
            
                EddyDataSource.Query consultaValor = acesso.newQuery(sql_valor);

                if (consultaValor.next()) {
                    arrayValores[i] = consultaValor.getDouble(1);
                    arrayValores[i + 7] = consultaValor.getDouble(2);
                } else {
                    arrayValores[i] = 0.00;
                    arrayValores[i + 7] = 0.00;
                }   
            }else {
                arrayValores[i] = 0;
                arrayValores[i + 7] = 0;
                }
        }

        return arrayValores;
    }

    /**
     * Maps the one-letter codes C, S and R to their labels and returns any other code unchanged.
     * tipo must not be null, since equals is called on it.
     */
    private String traduzirTipo(String tipo) {
        String tipo_rcms = "";
        if (tipo.equals("C")) {
            tipo_rcms = "COMPRA";
        } else if (tipo.equals("S")) {
            tipo_rcms = "SERVIÇO";
        } else if (tipo.equals("R")) {
            tipo_rcms = "RETIRADA";
        } else {
            tipo_rcms = tipo;
        }
        return tipo_rcms;
    }

    /**
     * Returns the stock name for an id, or an empty string when no row matches. Only the first row
     * is read, and it expects NOME to be non-null because toString is called on it.
     */
    private String getNomeEstoque(int id_estoque) {

        String estoque,
                sql;

        sql = "SELECT NOME FROM ESTOQUE\n"
                + "WHERE ID_ESTOQUE = " + id_estoque;

        Vector matriz = acesso.getMatrizPura(sql);

        if (matriz.isEmpty()) {
            return "";
        }
        Object nomeEstoque[] = (Object[]) matriz.get(0);
        estoque = nomeEstoque[0].toString();

        return estoque;
    }

    /**
     * Same lookup pattern as getNomeEstoque, applied to ESTOQUE_DESTINO.
     */
    private String getNomeDestino(int id_destino) {

        String destino,
                sql;
        sql = "SELECT NOME FROM ESTOQUE_DESTINO\n"
                + "WHERE ID_DESTINO = " + id_destino;

        Vector matriz = acesso.getMatrizPura(sql);

        if (matriz.isEmpty()) {
            return "";
        }
        Object nomeDestino[] = (Object[]) matriz.get(0);
        destino = nomeDestino[0].toString();

        return destino;
    }

    /**
     * Same lookup pattern, applied to LICITACAO_MODALIDADE; an empty string means no row matched.
     */
    private String getNomeModalidade(int id_modal) {

        String modalidade,
                sql;
        sql = "SELECT NOME FROM LICITACAO_MODALIDADE L\n"
                + "WHERE ID_MODALIDADE = " + id_modal;

        Vector matriz = acesso.getMatrizPura(sql);

        if (matriz.isEmpty()) {
            return "";
        }
        Object nomeModalidade[] = (Object[]) matriz.get(0);
        modalidade = nomeModalidade[0].toString();
        return modalidade;
    }

    /**
     * Returns "id name" of the resource linked to the ficha through ID_APLICACAO, for the
     * instance's year and organization; the two parts are joined in SQL with ||. Returns an empty
     * string when the ficha has no such row.
     */
    private String getNomeRecurso(int ficha) {
        String sql = "SELECT R.ID_RECURSO||' '||R.NOME FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_FICHA = " + ficha + " AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao);

        Vector matrizRecurso = acesso.getMatrizPura(sql);
        if (matrizRecurso.size() > 0) {
            Object objetoRecurso[] = (Object[]) matrizRecurso.get(0);
            String recurso = objetoRecurso[0].toString();
            return recurso;
        }
        return "";
    }

    /**
     * Returns the lowest VALOR quoted for one item across all suppliers. An aggregate query
     * returns one row, so next() moves to it. When there are no quotes, MIN is NULL and the result
     * is whatever getDouble gives for NULL.
     */
    private double getValorMinimo(int id_rcms, int id_regRcms) {
        String sql = "SELECT MIN(VALOR) FROM RCMS_FORNECE_ITEM FI\n"
                + "WHERE FI.ID_RCMS = " + id_rcms + " AND FI.ID_REGRCMS = " + id_regRcms;

        EddyDataSource.Query consulta = acesso.newQuery(sql);
        consulta.next();
        return consulta.getDouble(1);
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through its getters, so each
     * getter name is the field name the layout uses; getSub_elemento, for instance, exposes
     * subElemento as sub_elemento. Continuation and padding rows set only a few properties and
     * leave the rest null or zero.
     */
    public class Tabela {

        private String numero;
        private String id_rcms;
        private String unidade;
        private String executora;
        private String requerente;
        private String data;
        private String prazo;
        private Integer id_ficha;
        private String nome1 = "";
        private String subElemento;
        private String tipo_rcms;
        private String recurso;
        private String aplicacao;
        private String despesa;
        private String modalidade;
        private String destino;
        private String estoque;
        private String observacao;
        private String descricao;
        private String valor1;
        private double totalAuxiliar1;
        private double totalAuxiliar2;
        private String und;
        private String valor2;
        private String valor3;
        /**
         * Read by FornecedorDataSource, which casts this value to List when the layout asks for
         * the fornecedor field.
         */
        private Object fornecedor;
        private String quantidade;

        /**
         * Per-slot group sums and the request total, copied onto every row of a group.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        private double total7;
        private double total;

        private String processo;
        private String licitacao;
        private String id_material;
        private String valor4;
        private String valor5;
        private String valor6;
        private String valor7;

        private String fornecedor1;
        private String fornecedor2;
        private String fornecedor3;
        private String fornecedor4;
        private String fornecedor5;
        private String fornecedor6;
        private String fornecedor7;

        public String getId_rcms() {
            return this.id_rcms;
        }

        public void setId_rcms(String property) {
            this.id_rcms = property;
        }

        public String getData() {
            return this.data;
        }

        public void setData(String property) {
            this.data = property;
        }

        public String getTipo_rcms() {
            return this.tipo_rcms;
        }

        public void setTipo_rcms(String property) {
            this.tipo_rcms = property;
        }

        public String getPrazo() {
            return this.prazo;
        }

        public void setPrazo(String property) {
            this.prazo = property;
        }

        public Integer getId_ficha() {
            return this.id_ficha;
        }

        public void setId_ficha(Integer property) {
            this.id_ficha = property;
        }

        public String getUnidade() {
            return this.unidade;
        }

        public void setUnidade(String property) {
            this.unidade = property;
        }

        public String getExecutora() {
            return this.executora;
        }

        public void setExecutora(String property) {
            this.executora = property;
        }

        public String getDespesa() {
            return this.despesa;
        }

        public void setDespesa(String property) {
            this.despesa = property;
        }

        public String getSub_elemento() {
            return this.subElemento;
        }

        public void setSub_elemento(String property) {
            this.subElemento = property;
        }

        public String getRecurso() {
            return this.recurso;
        }

        public void setRecurso(String property) {
            this.recurso = property;
        }

        public String getModalidade() {
            return this.modalidade;
        }

        public void setModalidade(String property) {
            this.modalidade = property;
        }

        public String getAplicacao() {
            return this.aplicacao;
        }

        public void setAplicacao(String property) {
            this.aplicacao = property;
        }

        public String getEstoque() {
            return this.estoque;
        }

        public void setEstoque(String property) {
            this.estoque = property;
        }

        public String getDestino() {
            return this.destino;
        }

        public void setDestino(String property) {
            this.destino = property;
        }

        public String getObservacao() {
            return this.observacao;
        }

        public void setObservacao(String property) {
            this.observacao = property;
        }

        public String getId_material() {
            return this.id_material;
        }

        public void setId_material(String property) {
            this.id_material = property;
        }

        public String getUnd() {
            return this.und;
        }

        public void setUnd(String property) {
            this.und = property;
        }

        public String getDescricao() {
            return this.descricao;
        }

        public void setDescricao(String property) {
            this.descricao = property;
        }

        public String getQuantidade() {
            return this.quantidade;
        }

        public void setQuantidade(String property) {
            this.quantidade = property;
        }

        public String getRequerente() {
            return this.requerente;
        }

        public void setRequerente(String property) {
            this.requerente = property;
        }

        public String getNumero() {
            return this.numero;
        }

        public void setNumero(String property) {
            this.numero = property;
        }

        public String getValor1() {
            return this.valor1;
        }

        public void setValor1(String property) {
            this.valor1 = property;
        }

        public String getValor2() {
            return this.valor2;
        }

        public void setValor2(String property) {
            this.valor2 = property;
        }

        public String getValor3() {
            return this.valor3;
        }

        public void setValor3(String property) {
            this.valor3 = property;
        }

        public Object getFornecedor() {
            return this.fornecedor;
        }

        public void setFornecedor(Object property) {
            this.fornecedor = property;
        }

        public String getNome1() {
            return this.nome1;
        }

        public void setNome1(String property) {
            this.nome1 = property;
        }

        public double getTotal1() {
            return this.total1;
        }

        public void setTotal1(double property) {
            this.total1 = property;
        }

        public double getTotal2() {
            return this.total2;
        }

        public void setTotal2(double property) {
            this.total2 = property;
        }

        public double getTotal3() {
            return this.total3;
        }

        public void setTotal3(double property) {
            this.total3 = property;
        }

        public double getTotal() {
            return this.total;
        }

        public void setTotal(double property) {
            this.total = property;
        }

        public String getLicitacao() {
            return this.licitacao;
        }

        public void setLicitacao(String property) {
            this.licitacao = property;
        }

        public String getProcesso() {
            return this.processo;
        }

        public void setProcesso(String property) {
            this.processo = property;
        }

        public String getValor4() {
            return this.valor4;
        }

        public void setValor4(String property) {
            this.valor4 = property;
        }

        public String getValor5() {
            return this.valor5;
        }

        public void setValor5(String property) {
            this.valor5 = property;
        }

        public String getValor6() {
            return this.valor6;
        }

        public void setValor6(String property) {
            this.valor6 = property;
        }

        public String getValor7() {
            return this.valor7;
        }

        public void setValor7(String property) {
            this.valor7 = property;
        }

        public double getTotal4() {
            return this.total4;
        }

        public void setTotal4(double property) {
            this.total4 = property;
        }

        public double getTotal5() {
            return this.total5;
        }

        public void setTotal5(double property) {
            this.total5 = property;
        }

        public double getTotal6() {
            return this.total6;
        }

        public void setTotal6(double property) {
            this.total6 = property;
        }

        public double getTotal7() {
            return this.total7;
        }

        public void setTotal7(double property) {
            this.total7 = property;
        }

        public String getFornecedor1() {
            return fornecedor1;
        }

        public void setFornecedor1(String fornecedor1) {
            this.fornecedor1 = fornecedor1;
        }

        public String getFornecedor2() {
            return fornecedor2;
        }

        public void setFornecedor2(String fornecedor2) {
            this.fornecedor2 = fornecedor2;
        }

        public String getFornecedor3() {
            return fornecedor3;
        }

        public void setFornecedor3(String fornecedor3) {
            this.fornecedor3 = fornecedor3;
        }

        public String getFornecedor4() {
            return fornecedor4;
        }

        public void setFornecedor4(String fornecedor4) {
            this.fornecedor4 = fornecedor4;
        }

        public String getFornecedor5() {
            return fornecedor5;
        }

        public void setFornecedor5(String fornecedor5) {
            this.fornecedor5 = fornecedor5;
        }

        public String getFornecedor6() {
            return fornecedor6;
        }

        public void setFornecedor6(String fornecedor6) {
            this.fornecedor6 = fornecedor6;
        }

        public String getFornecedor7() {
            return fornecedor7;
        }

        public void setFornecedor7(String fornecedor7) {
            this.fornecedor7 = fornecedor7;
        }
    }

    /**
     * Plain bean with a description, a name and seven text properties, fornecedor10 to
     * fornecedor16.
     */
    public class Fornecedor {

        private String descricao;
        private String nome;
        private String fornecedor10;
        private String fornecedor11;
        private String fornecedor12;
        private String fornecedor13;
        private String fornecedor14;
        private String fornecedor15;
        private String fornecedor16;

        public String getDescricao() {
            return this.descricao;
        }

        public void setDescricao(String property) {
            this.descricao = property;
        }

        public String getNome() {
            return this.nome;
        }

        public void setNome(String property) {
            this.nome = property;
        }

        public String getFornecedor10() {
            return this.fornecedor10;
        }

        public void setFornecedor10(String property) {
            this.fornecedor10 = property;
        }

        public String getFornecedor11() {
            return this.fornecedor11;
        }

        public void setFornecedor11(String property) {
            this.fornecedor11 = property;
        }

        public String getFornecedor12() {
            return this.fornecedor12;
        }

        public void setFornecedor12(String property) {
            this.fornecedor12 = property;
        }

        public String getFornecedor13() {
            return this.fornecedor13;
        }

        public void setFornecedor13(String property) {
            this.fornecedor13 = property;
        }

        public String getFornecedor14() {
            return this.fornecedor14;
        }

        public void setFornecedor14(String property) {
            this.fornecedor14 = property;
        }

        public String getFornecedor15() {
            return this.fornecedor15;
        }

        public void setFornecedor15(String property) {
            this.fornecedor15 = property;
        }

        public String getFornecedor16() {
            return this.fornecedor16;
        }

        public void setFornecedor16(String property) {
            this.fornecedor16 = property;
        }
    }

    /**
     * Bean data source that returns the fornecedor property wrapped in its own
     * JRBeanCollectionDataSource, so a subreport can iterate over it. Every other field is read as
     * a normal bean property, and the property must hold a List because of the cast.
     */
    private class FornecedorDataSource extends JRBeanCollectionDataSource {

        public FornecedorDataSource(List list) {
            super(list);
        }

        @Override
        public Object getFieldValue(JRField field) throws JRException {
            if (field.getName().equals("fornecedor")) {
                return new JRBeanCollectionDataSource((List) super.getFieldValue(field));
            } else {
                return super.getFieldValue(field);
            }
        }

    }

    public String getCaminhoPdf() {
        return caminhoPdf;
    }

    /**
     * Must be called before emitirRelatorio(true), which writes the PDF to this path.
     */
    public void setCaminhoPdf(String caminhoPdf) {
        this.caminhoPdf = caminhoPdf;
    }

}
