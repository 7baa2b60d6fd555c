/*
 * Shows the details of one fine case as read-only text. onCreate binds the views, then
 * populateDetails wraps the intent extras in a RespostaLoginConsultaDTO. It fills each TextView by
 * joining localized labels and field values with TextBuilder. Some lines are hidden or shortened
 * when their field is empty, and the payment line depends on a permission code. The extras are
 * kept so that back navigation can pass them on through openNextScreen.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import text.TextBuilder;
import app.util.Logger;

public class TramitsActivityConsultaExpedients extends BaseTramitsActivity implements View.OnClickListener
{
    // camps estàtics
    private TextView tvExpedient, tvFase, tvPagament, tvInfractor,
            tvDireccioInfractor, tvDadesInfraccio,
            tvMatricula, tvPrecepte, tvQualificacio, tvFet, tvPunts,
            tvDarrerEnviament, tvImportNominal, tvDataMaximaPagament;
    /**
     * Set up in initViews with this activity as click listener, but hidden at start.
     */
    private ImageButton btnInfoFase;
    /**
     * Stored by populateDetails and handed on by onBackPressed.
     */
    private Bundle extras;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, the kept extras go to openNextScreen.
        openNextScreen(this.extras);
    }

    @Override
    public void onClick(View view)
    {
        // Only the phase info button is handled; clicks from other views are ignored.
        if(view.getId()==R.id.tramits_multes_btn_identif_conductors_info_fase_tramitacio)
        {
            InfoDialogFragment.PhaseInfoDialog fragment = new InfoDialogFragment.PhaseInfoDialog(this);
            fragment.showPhaseInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tramits_activity_consulta_exp);

        // views
        this.initViews();
        
        //text
        this.populateDetails();
    }

    @Override
    protected void initViews()
    {
        // camps estàtics
        this.tvExpedient = findViewById(R.id.tramits_multes_tv_expedient);
        this.tvFase = findViewById(R.id.tramits_multes_tv_fase);
        this.tvPagament = findViewById(R.id.tramits_multes_tv_pagament);
        this.btnInfoFase = findViewById(R.id.tramits_multes_btn_identif_conductors_info_fase_tramitacio);
        this.btnInfoFase.setOnClickListener(this);
        this.btnInfoFase.setVisibility(View.GONE);

        this.tvInfractor = findViewById(R.id.tramits_multes_tv_infractor);
        this.tvDireccioInfractor = findViewById(R.id.tramits_consulta_tv_direccio_infractor);
        this.tvDadesInfraccio = findViewById(R.id.tramits_consulta_tv_dades_infraccio);
        this.tvMatricula = findViewById(R.id.tramits_consulta_tv_matricula);
        this.tvPrecepte = findViewById(R.id.tramits_consulta_tv_precepte_infringit);
        this.tvQualificacio = findViewById(R.id.tramits_consulta_tv_qualificacio_falta);
        this.tvFet = findViewById(R.id.tramits_consulta_tv_fet);
        this.tvPunts = findViewById(R.id.tramits_consulta_tv_punts);
        this.tvDarrerEnviament = findViewById(R.id.tramits_consulta_tv_darrer_enviament);
        this.tvImportNominal = findViewById(R.id.tramits_consulta_tv_import_nominal);
        this.tvDataMaximaPagament = findViewById(R.id.tramits_consulta_tv_data_maxima_pagament);

    }

    /**
     * Reads the extras and writes every detail line. Only the infractor name block runs inside a
     * try. Every other equals("") test calls a method on the returned string, so those fields must
     * be non-null.
     */
    public void populateDetails()
    {
    	Intent intent = getIntent();
    	this.extras = intent.getExtras();
        RespostaLoginConsultaDTO dto = new RespostaLoginConsultaDTO();
        dto.setBundle(extras);
        //Expedient
        this.tvExpedient.setText(new TextBuilder().appendResource(R.string.tramits_txt_num_exp)
                .appendText("  "+dto.getBoConsExpST()+"/" + dto.getBoConsExpNum() + " - " + dto.getBoConsExpDC())
                .build()
                );

        //fase
        this.tvFase.setText(new TextBuilder()
                    .appendResource(R.string.tramits_txt_fase_tramit)
                    .appendText("  " + dto.getBoConsExpFase()).build()
                );


        //pagament
        this.tvPagament.setText(new TextBuilder().appendResource(R.string.tramits_txt_el_pagament)
                .appendText("  " + dto.getBoConsExpPagat() + "  ")
                .appendResource(R.string.tramits_txt_realitzat)
                .build()
        );
        //EN L'Expedient figura com a infractor/a:
        StringBuilder infractor = new StringBuilder();
        // A non-empty business name replaces the personal name. Otherwise the text is name, two
        // spaces, first surname, two spaces, then the second surname if it is present. For
        // example, "A", "B" and an empty second surname give "A  B  ". An exception is logged, and
        // the line uses whatever was appended before it.
        try
        {
            if(!dto.getBoConsInfRaoSocial().equals(""))
            {
                infractor.append(dto.getBoConsInfRaoSocial());
            }
            else
            {
                infractor.append(dto.getBoConsInfNom());
                infractor.append("  ");
                infractor.append(dto.getBoConsInfCognom1());
                infractor.append("  ");
                if (!dto.getBoConsInfCognom2().equals(""))
                {
                    infractor.append(dto.getBoConsInfCognom2());
                }
            }
        }
        catch (Exception ex)
        {
            Logger.error("TramitsActivityMultes.java: " + ex.toString());
        }
        TextBuilder tb = new TextBuilder();
        tb.appendResource(R.string.tramits_txt_expedient_de)
                .appendText("  "+ infractor.toString() + "  ")
                .appendResource(R.string.tramits_txt_amb);

        // When a document type exists it comes before the number. When it does not, the document
        // label resource is wrapped between two toggleBrackets calls.
        if (!dto.getBoConsInfTipDocIdent().equals(""))
        {
           tb.append("  "+dto.getBoConsInfTipDocIdent()+"  ");
        }
        else
        {
            //no en tenim
            tb.toggleBrackets().appendResource(R.string.tramits_txt_document).toggleBrackets();
        }
        tb.appendText(dto.getBoConsInfDocIdent());
        tvInfractor.setText(tb.build());
        //direccio infractor
        TextBuilder tbDir = new TextBuilder();
        tbDir.appendResource(R.string.tramits_txt_amb_adress)
             .append("  "+dto.getBoConsInfAdrCompleta()+" , ");
        // The postal code and its comma appear only when the code is non-empty, so an empty code
        // gives "address , province (country)".
        if (!dto.getBoConsInfAdrCP().equals(""))
        {
        	tbDir.append(dto.getBoConsInfAdrCP()+" , ");
        }
        tbDir.append(dto.getBoConsInfAdrProv()+ " ("+ dto.getBoConsInfAdrPais()+")");
        this.tvDireccioInfractor.setText(tbDir.build());
        //DADES INFRACCIO
        TextBuilder td = new TextBuilder();
        td.appendResource(R.string.tramits_txt_infraccio_en_data)
                .append("  "+dto.getBoConsMultaData()+"  ")
                .appendResource(R.string.tramits_txt_a_les)
                .append("  "+dto.getBoConsMultaHora())
                .appendResource(R.string.tramits_txt_h_al_carrer)
                .append("  " + dto.getBoConsMultaViaKmCar());
        // The value after the comma is added only when it is present.
        if(!dto.getBoConsMultaSentPobl().equals(""))
        {
            td.append(" , " + dto.getBoConsMultaSentPobl());
        }
        this.tvDadesInfraccio.setText(td.build());


        //matrícula
        this.tvMatricula.setText(new TextBuilder().appendResource(R.string.tramits_txt_matricula_es)
                .append(" ")
                .appendText(" " + dto.getBoConsMultaMatric()).build()
        );

        //precepte
        this.tvPrecepte.setText(new TextBuilder().appendResource(R.string.tramits_txt_precepte_es)
                .append(" ")
                .appendText(" " + dto.getBoConsMultaPrecepte()).build()
        );

        //qualificació, en alguns casos
        if(!dto.getBoConsMultaQual().equals(""))
        {
            // The qualification line appears only for a non-empty value; otherwise the view is set
            // to GONE and takes no space.
            this.tvQualificacio.setVisibility(View.VISIBLE);
            this.tvQualificacio.setText(new TextBuilder()
                    .appendResource(R.string.tramits_txt_infraccio_qualificada_com)
                    .appendText("  " + dto.getBoConsMultaQual()).build()
            );
        }
        else
        {
            this.tvQualificacio.setVisibility(View.GONE);
        }

        //fet registrat
        this.tvFet.setText(new TextBuilder().appendResource(R.string.tramits_txt_fet_registrat)
                .appendText("  " + dto.getBoConsMultaFet()).build()
        );

        //punts
        String punts = dto.getBoConsMultaPunts();
        // An empty value and "0" both produce the negative sentence with no number. Any other
        // value, for example "4", is placed between the comporta-perdua and punts texts.
        if(punts.equals("") || punts.equals("0"))
        {
            this.tvPunts.setText(new TextBuilder().appendResource(R.string.tramits_txt_aquesta_infracció)
                    .append(" ")
                    .appendText(" " + getString(R.string.tramits_txt_no_majuscules)+"  ")
                    .append(getString(R.string.tramits_txt_comporta_perdua)+"  "+getString(R.string.tramits_txt_punts)).build()
            );
        }
        else
        {
            this.tvPunts.setText(new TextBuilder().appendResource(R.string.tramits_txt_aquesta_infracció)
                    .append("  " + getString(R.string.tramits_txt_comporta_perdua) + "  ")
                    .appendText(punts)
                    .append("  " + getString(R.string.tramits_txt_punts))
                    .build()
            );
        }

        //últim enviament
        if(!dto.getBoConsMultaUltEnvNot().equals(""))
        {
            // The last-notification line is shown only when a value exists.
            this.tvDarrerEnviament.setVisibility(View.VISIBLE);
            this.tvDarrerEnviament.setText(new TextBuilder().appendResource(R.string.tramits_txt_resultat_notificacio)
                    .appendText("  " + dto.getBoConsMultaUltEnvNot()).build()
            );
        }
        else
        {
            this.tvDarrerEnviament.setVisibility(View.GONE);
        }

        //import nominal
        this.tvImportNominal.setText(new TextBuilder().appendResource(R.string.tramits_txt_import_nominal_es)
                .appendText("  " + dto.getBoConsMultaImpNom())
                .appendEmphasizedResource(R.string.tramits_txt_euros_simbol)
                .build()
        );

        //data límit pagament
        if(dto.getBoCodiPermisPag().trim().equals("PERM-OK-PAG"))
        {
            // Only the trimmed code "PERM-OK-PAG" shows the deadline and the amount, with the euro
            // symbol placed straight after the amount. Any other code, empty included, builds the
            // state message from the no and permet-realitzar resources.
            this.tvDataMaximaPagament.setText(new TextBuilder().appendResource(R.string.tramits_txt_teniu_fins_al_dia)
                    .appendText("  " + dto.getBoConsPagDataMax()+"  ")
                    .appendResource(R.string.tramits_txt_per_a_pagar_import)
                    .appendText("  " + dto.getBoConsPagImportPagar() + getString(R.string.tramits_txt_euros_simbol))
                    .build()
            );
        }
        else
        {
            this.tvDataMaximaPagament.setText(new TextBuilder().appendResource(R.string.tramits_txt_estat_exp)
                    .append("  ")
                    .appendEmphasizedResource(R.string.tramits_txt_no_majuscules)
                    .append(" ")
                    .appendResource(R.string.tramits_txt_permet_realitzar)
                    .build()
            );
        }
    }
}
